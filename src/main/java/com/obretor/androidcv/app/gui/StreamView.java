package com.obretor.androidcv.app.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.StreamActivity;
import com.obretor.androidcv.app.event.StreamOverlayViewListener;
import com.obretor.androidcv.app.model.Preferences;
import com.obretor.modules.videooutput.IVideoOutputDrawable;
import com.obretor.toolkit.core.threading.Mutex;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.type.Size;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * Classe d'affichage d'un flux
 *
 */
public class StreamView extends FrameLayout implements IVideoOutputDrawable, StreamOverlayViewListener {

	/*
	 * Definition des types d'infos 
	 */
	static public final int	StreamInfosName = 0x1;
	/**
	 * Each flag is a distinct bit, so the flags can be combined with OR and tested with AND.
	 */
	static public final int	StreamInfosResolution = 0x2;
	static public final int	StreamInfosFPS = 0x4;
	static public final int	StreamInfosBitRate = 0x8;

	static public final int	StreamInfosDateComplete = 0x10;
	static public final int	StreamInfosDateMini = 0x20;
	
	/**
	 * 0x1F: every flag except the short date.
	 */
	static public final int	StreamInfosDetailled = StreamInfosName | StreamInfosResolution | StreamInfosFPS | StreamInfosBitRate | StreamInfosDateComplete;
	/**
	 * 0x21: short date and name.
	 */
	static public final int	StreamInfosMinimal = StreamInfosDateMini | StreamInfosName;
	/**
	 * 0x11: full date and name.
	 */
	static public final int	StreamInfosNormal = StreamInfosDateComplete | StreamInfosName;

	// Une image vide pour mettre quand on met un panneau d'erreur
	static private final Bitmap emptyImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

	// Le mode de la vue
	public static enum StreamViewMode { StreamViewModeDefault, StreamViewModeAreaSearch };
	
	// Le listener de la vue
	public interface Listener {
		public void blocksSelectionChanged();
		public void frameInfosReceived(long lSec, long lUSec);
		public void onZoomDone();
		public void lockGridScroll();
		public void unlockGridScroll();
	}

	// Le listener sur le toucher de la vue
	public interface ImageViewTouchListener {
		public void onTouchEvent(MotionEvent event);
		public void onSingleTapConfirmed(MotionEvent event);
		public void onLongPress(MotionEvent event);
		public void onDoubleTap(MotionEvent event);
		public void resetResolutionAsked();
	}
	
	// Le mutex pour la mise a jour de l'affichage de la progress bar
	private final Mutex mutexProgessBarVisibilityChanged = new Mutex();
	private Context context;
	// L'id de la vue
	private int iId;
	// Le nom de la vue
	private String szName;
	// Les variables statistiques
	private int iPaintedFps;
	private int iReceivedFps;
	private int iPaintedFrameCount;
	private int iReceivedFrameCount;
	// Les infos de la derniere image
	private Timeval lastFrameTime;
	private Size lastImageSize;
	// La taille de la vue a afficher (pour le mode flux)
	private Size viewSize;
	// Pour savoir si un flux a un probleme de connection
	private boolean bError;
	// Pour savoir si la vue est visible
	private boolean bIsVisible;
	// Pour savoir si la ProgressBar est visible
	private boolean bProgressBarVisible;
	// Pour savoir si le zoom est autorise
	private boolean bZoomEnabled;
	// Le listener de la vue
	private Listener listener;
	// Le listener sur le toucher de la vue
	private ImageViewTouchListener streamViewListener;
	// Le mode de la vue
	private StreamViewMode currentStreamViewMode;
	
	// La vue principale pour l'affichage de l'image
	private ImageViewTouch imageViewTouch;
	// La vue pour l'affichage des blocs
	private StreamOverlayView streamOverlayView;
	// Pour l'affichage des erreurs
	private TextView textView;
	// Pour l'affichage de la progress bar
	private ProgressBar progressBar;
	// Pour l'affichage des infos
	private StreamViewInfos streamViewInfos;

	/**
	 * Constructeur
	 *  
	 * @param context
	 */
	public StreamView(Context context) {
		super(context);

		this.context = context;
		// L'id de la vue
		iId = 0;
		// Le nom de la vue
		szName = "";
		// Les variables statistiques
		iPaintedFps = 0;
		iReceivedFps = 0;
		iPaintedFrameCount = 0;
		iReceivedFrameCount = 0;
		// Les infos de la derniere image
		lastFrameTime = new Timeval();
		lastImageSize = new Size();
		viewSize = null;
		// Pas d'erreur pour le moment
		bError = false;
		// La vue n'est pas visible pour le moment
		bIsVisible = false;
		// La progressBar est visible
		bProgressBarVisible = true;
		// Le zoom n'est pas autorise par defaut
		bZoomEnabled = false;
		// Pas de listener par defaut
		listener = null;
		// Pas de listener par defaut
		streamViewListener = null;
		// Le mode de la vue
		currentStreamViewMode = StreamViewMode.StreamViewModeDefault;
		
		// On cree la vue du flux en tant qu'enfant de cette vue
		imageViewTouch = new ImageViewTouch(context) {
			private boolean bScaleDone = false;
			@Override
			protected GestureDetector.OnGestureListener getGestureListener() {
				return new GestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (streamViewListener != null) {
							streamViewListener.onSingleTapConfirmed(e);
						}
						return super.onSingleTapConfirmed(e);
					}
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (streamViewListener != null) {
							streamViewListener.onDoubleTap(e);
						}
						return super.onDoubleTap(e);
					}
					@Override
					public void onLongPress(MotionEvent e) {
						if (streamViewListener != null) {
							streamViewListener.onLongPress(e);
						}
						super.onLongPress(e);
					}
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						return super.onScroll(e1, e2, distanceX, distanceY);
					}
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
						// The library's listener reads both events before the view's onFling runs.
						if (e1 == null || e2 == null)
							return false;
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				};
			}
			@Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!mScrollEnabled)
						return false;

				// GestureDetector can pass a null first event, and a null event cannot be panned.
				if (e1 == null || e2 == null)
					return false;

                if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
                    return false;

                if (mScaleDetector.isInProgress())
                    return false;

                // At a scale of exactly 1 the pan is refused and the event is left unconsumed.
                if (getScale() == 1f)
                    return false;

				mUserScaled = true;

				scrollBy(-distanceX, -distanceY);
                invalidate();
                return true;
            }

			@Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (!mScrollEnabled)
						return false;

                if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
                    return false;

                if (mScaleDetector.isInProgress())
                    return false;

                if (getScale() == 1f)
                    return false;

                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();

                // Only fast flings (over 800 px/s on either axis) pan the image. The pan is half
                // the finger travel over 300 ms, so a 200 px swipe moves the image 100 px.
                if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
                	mUserScaled = true;
                    scrollBy(diffX / 2, diffY / 2, 300);
                    invalidate();
                    return true;
                }
                return false;
            }
			
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// On interprete le geste du zoom si necessaire
				if (bZoomEnabled) {
					// The touch listener is notified next without a null check, so
					// setStreamViewListener must be called before any touch reaches the view. The
					// pinch detector only sees events while zoom is enabled.
					mScaleDetector.onTouchEvent(event);
				}
				
				// On notifie l'ecouteur
				streamViewListener.onTouchEvent(event);

				// Si le scale detector n'est pas en cours d'execution
				if (!mScaleDetector.isInProgress()) {
					// On interprete le geste du scroll
					mGestureDetector.onTouchEvent(event);
				} else {
					// While a pinch is in progress the gesture detector is bypassed, so no scroll
					// or tap fires mid-pinch. The flag lets ACTION_UP report onZoomDone once per
					// pinch. The grid scroll is locked again on every pinch move.
					bScaleDone = true;
					streamOverlayView.setZoom(getScale());
					if (getBitmapRect() != null) {
						streamOverlayView.setOrigin(
							(int) getBitmapRect().left,
							(int) getBitmapRect().top);
					}
					if (listener != null) {
						// On lock le scroll de la grille vu qu'on est en train de zoomer dans un bloc
						listener.lockGridScroll();
					}
				}
				// Si l'action est un relachement
				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
					// Cas particulier si le zoom etait utilise
					if (bScaleDone) {
						// On notifie l'ecouteur
						if (listener != null) {
							listener.onZoomDone();
							streamOverlayView.setZoom(getScale());
						}
						// Le scale n'a pas ete fait
						bScaleDone = false;
					}
					
					// A pinch that ends below the minimum scale snaps back to it over 50 ms. The
					// overlay gets the same scale so the blocks stay aligned.
					if (getScale() < getMinScale()) {
						zoomTo(getMinScale(), 50F);
						streamOverlayView.setZoom(getMinScale());
					}
					
					// The grid scroll is unlocked only once the scale is within 7.5% of 1 (below
					// 1.075). A small leftover zoom still lets the grid scroll.
					if (getScale() < 1.075f) {
						if (listener != null) {
							// On unlock le scroll de la grille vu que le zoom est revenu pres du minimum
							listener.unlockGridScroll();
						}
					}
				}

				// Every touch is consumed, so parents never receive these events.
				return true;
			}
			
			// Every pan moves the overlay to the bitmap's top-left corner, so the blocks track the
			// image. With no bitmap rect, the origin falls back to 0,0.
			@Override
			public void scrollBy(float x, float y) {
				panBy(x, y);
				int originX = 0, originY = 0;
				if (getBitmapRect()!= null) {
					originX = (int) getBitmapRect().left;
					originY = (int) getBitmapRect().top;
				}
				streamOverlayView.setOrigin(originX, originY);
			}
			
			// The easing gives the total offset reached so far, not a step, so each pass pans only
			// by the difference from the previous pass. For example, 80 at this pass after 50 at
			// the last one pans 30. When the time is up, any leftover off-centre offset is removed
			// through scrollBy(float, float), which also moves the overlay.
			@Override
			protected void scrollBy(final float x, final float y, final double durationMs) {
				final double dx = x;
				final double dy = y;
				final long startTime = System.currentTimeMillis();
				mHandler.post(new Runnable() {
					double old_x = 0;
					double old_y = 0;

					@Override
					public void run() {
						long now = System.currentTimeMillis();
						// Elapsed time is capped at the duration, so the last pass lands exactly
						// on dx and dy and the loop stops.
						double currentMs = Math.min(durationMs, now
								- startTime);
						double x = mEasing.easeOut(currentMs, 0, dx, durationMs);
						double y = mEasing.easeOut(currentMs, 0, dy, durationMs);
						panBy((x - old_x), (y - old_y));

						if (streamOverlayView != null && getBitmapRect() != null) {
							streamOverlayView.setOrigin((int) getBitmapRect().left, (int) getBitmapRect().top);
						}
						
						old_x = x;
						old_y = y;
						if (currentMs < durationMs) {
							mHandler.post(this);
						} else {
							RectF centerRect = getCenter(mSuppMatrix, true,
									true);
							if ((centerRect.left != 0)
									|| (centerRect.top != 0)) {
								scrollBy(centerRect.left, centerRect.top);
							}
						}
					}
				});
			}
			
			
			// Only the maximum scale is enforced here. A target below the minimum is animated as
			// given. The end point is corrected by the centring rect, so the image ends up centred
			// and not just scaled around the touch point.
			@Override
			protected void zoomTo(float scale, final float centerX, final float centerY, final float durationMs) {
				if (scale > getMaxScale()) {
					scale = getMaxScale();
				}

				final long startTime = System.currentTimeMillis();
				final float oldScale = getScale();
				final float deltaScale = scale - oldScale;

				Matrix m = new Matrix(mSuppMatrix);
				m.postScale(scale, scale, centerX, centerY);
				RectF rect = getCenter(m, true, true);

				final float destX = centerX + rect.left * scale;
				final float destY = centerY + rect.top * scale;

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						long now = System.currentTimeMillis();
						float currentMs = Math.min(durationMs, now - startTime);
						float newScale = (float) mEasing.easeInOut(currentMs,
								0, deltaScale, durationMs);
						newScale = oldScale + newScale;

						zoomTo(newScale, destX, destY);

						if (streamOverlayView != null && getBitmapRect() != null) {
							streamOverlayView.setOrigin(
								(int) getBitmapRect().left,
								(int) getBitmapRect().top);
						}
						
						// The runnable posts itself again until the duration is reached. Only the
						// final pass reads back the real scale, reports completion and re-centres.
						if (currentMs < durationMs) {
							mHandler.post(this);
						} else {
							newScale = getScale();
							onZoomAnimationCompleted(newScale);
							center(true, true);
						}
					}
				});
			}
		};
		
		// On configure
		imageViewTouch.setDoubleTapEnabled(false);
		imageViewTouch.setScrollEnabled(true);
		// Le fond est transparent
		imageViewTouch.setBackgroundColor(0);
		
		// Each new frame replaces the drawable, so the overlay mode and origin are applied again
		// for it. Nothing is restored while the drawable is null.
		imageViewTouch.setOnDrawableChangedListener(new ImageViewTouchBase.OnDrawableChangeListener() {
			@Override
			public void onDrawableChanged(Drawable drawable) {
				if (imageViewTouch.getDrawable() != null) {
					// On remet le bon mode
					restoreCurrentStreamViewMode();
				}
			}
			
		});
		// Children are drawn in the order they are added: image, overlay, error text, progress
		// bar, then info header on top.
		this.addView(imageViewTouch);

		// On cree la vue de l'overlay et on l'ajoute en tant qu'enfant de cette vue
		streamOverlayView = new StreamOverlayView(context);
		streamOverlayView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.
				LayoutParams.WRAP_CONTENT, Gravity.TOP));
		streamOverlayView.addStreamOverlayViewListener(this);
		streamOverlayView.setVisibility(View.GONE);
		this.addView(streamOverlayView);
		
		// On cree la vue pour les messages d'erreurs
		textView = new TextView(context);
		FrameLayout.LayoutParams lp = 
			new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		textView.setLayoutParams(lp);
		textView.setText(R.string.error);
		textView.setVisibility(View.GONE);
		this.addView(textView);
		
		// On cree la progressBar
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(lp);
		progressBar.bringToFront();
		this.addView(progressBar);
		
		// On cree la vue pour les informations
		streamViewInfos = new StreamViewInfos(context);
		// Header height of 20 dp in pixels, for example 40 px at a density of 2.0.
		int iHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		this.streamViewInfos.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, iHeight, Gravity.TOP));
		this.streamViewInfos.setVisibility(View.GONE);
		this.addView(streamViewInfos);
		
		// On configure
		this.setSize();
	}

	/**
	 * Pour recuperer la taille de la vue midifie par le zoom
	 * 
	 * @return
	 */
	@Override
	public Size getDrawableSize() {
		// On recupere la taille de la vue
		Size sizeView = viewSize.clone();
		
		// On applique le zoom
		sizeView.scale(getScale());
		
		// viewSize must have been set through setViewSize or saveViewSize first, or the clone
		// above fails.
		return sizeView;
	}
	
	/**
	 * Pour mettre a jour l'image du flux
	 * 
	 * @param uImageData
	 */
	@Override
	public void setCurrentImage(final Object uImageData) {
		// On recupere le drawable
		final Drawable finalDrawable = (Drawable) uImageData;

		// The size is read on the caller's thread, before the post. uImageData must be a Drawable,
		// or the cast throws.
		final Size size = new Size(finalDrawable.getIntrinsicWidth(), finalDrawable.getIntrinsicHeight());

		// On l'execute dans le thread de la vue
		imageViewTouch.post(new Runnable() {
			// Passing the current display matrix keeps the user's zoom and pan from frame to
			// frame. The zoom stays bounded between 1 and 4.
			public void run() {
				// L'image a ete affichee
				iPaintedFrameCount++;
				// On met l'image
				imageViewTouch.setImageDrawable(finalDrawable, imageViewTouch.getDisplayMatrix(), 1.f, 4.f);
				
				Size.scaleToFit(size, getViewSize());
				streamOverlayView.setSize(size);
			}
		});
	}

	/**
	 * Pour forcer le rafraichissement
	 */
	@Override
	public void refresh() {
		// On incremente le compteur d'images affichees
		iPaintedFrameCount++;
		// On demande le rafraichissement
		imageViewTouch.postInvalidate();
	}

	@Override
	public void blocksSelectionChanged() {
		// Forwarded to the actions listener without a null check, so setActionsListener must be
		// called before the overlay reports a selection change.
		fireBlocksSelectionChanged();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// On reset l'asked resolution
		if (streamViewListener != null) {
			streamViewListener.resetResolutionAsked();
		}
		// On change automatiquement le mode de la vue
		if (currentStreamViewMode == StreamViewMode.StreamViewModeAreaSearch) {
			// restore=true hides the overlay but keeps currentStreamViewMode as area search. The
			// next drawable change calls restoreCurrentStreamViewMode and re-enters area search.
			setStreamViewMode(StreamViewMode.StreamViewModeDefault, true);
		}
		// On appelle le parent
		super.onConfigurationChanged(newConfig);
		// The current drawable is set again after the parent has handled the change, so the image
		// is laid out for the new configuration with the same 1 to 4 zoom bounds.
		imageViewTouch.setImageDrawable(
				imageViewTouch.getDrawable(),
				imageViewTouch.getDisplayMatrix(), 1f, 4f);
	}
	
	/**
	 * Pour appeler le listener pour notifier que la slection a ete changee
	 */
	private void fireBlocksSelectionChanged() {
		// On notifie
		listener.blocksSelectionChanged();
	}
	
	/**
	 * Pour mettre a jour de l'image du flux
	 * 
	 * @param bitmap
	 */
	private void setCurrentImage(final Bitmap bitmap) {
		// On l'execute dans le thread de la vue
		imageViewTouch.post(new Runnable() {
			public void run() {
				// L'image a ete affichee
				iPaintedFrameCount++;
				imageViewTouch.setImageBitmap(bitmap, imageViewTouch.getDisplayMatrix(), 1.f, 4.f);
			}
		});
	}

	/**
	 * Pour autoriser le zoom sur le flux
	 * 
	 * @param bZoomEnabled
	 */
	public void setZoomEnabled(boolean bZoomEnabled) {
		this.bZoomEnabled = bZoomEnabled;
	}

	/**
	 * Pour enregistrer le listener
	 * 
	 * @param streamViewListener
	 */
	public void setStreamViewListener(ImageViewTouchListener streamViewListener) {
		this.streamViewListener = streamViewListener;
	}

	/**
	 * Pour enregistrer le listener
	 * 
	 * @param listener
	 */
	public void setActionsListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Pour afficher les infos du flux
	 * @param bShow : true pour afficher les infos, false pour les cacher
	 */
	public void showViewInfos(boolean bShow) {
		if (bShow) {
			post(new Runnable() {
				@Override
				public void run() {
					streamViewInfos.setVisibility(View.VISIBLE);
					updateStreamInfosLabel();
				}
			});
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					streamViewInfos.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Pour que la vue remplisse son parent
	 */
	public void setSize() {
		// On recupere les layout params de la vue
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// Si les layout params existent
		if (layoutParams != null) {
			// On configure
			layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		} else {
			// On cree les layout params de la vue
			setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		// On recupere les layout params de la vue du flux
		layoutParams = imageViewTouch.getLayoutParams();
		// Si les layout params existent
		if (layoutParams != null) {
			// On configure
			layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		} else {
			// On cree les layout params de la vue du flux
			imageViewTouch.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Pour changer la taille de la vue
	 * 
	 * @param viewSize
	 */
	public void setViewSize(Size viewSize) {
		// On recupere les layout params de la vue
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// Si les layout params existent
		if (layoutParams != null) {
			// On configure
			layoutParams.width = viewSize.width;
			layoutParams.height = viewSize.height;
		} else {
			// On cree les layout params de la vue
			setLayoutParams(new FrameLayout.LayoutParams(viewSize.width, viewSize.height));
		}
		// On demande le layout de cette vue
		requestLayout();
		// On recupere les layout params de la vue du flux
		layoutParams = imageViewTouch.getLayoutParams();
		// Si les layout params existent
		if (layoutParams != null) {
			// On configure
			layoutParams.width = viewSize.width;
			layoutParams.height = viewSize.height;
		} else {
			// On cree les layout params de la vue du flux
			imageViewTouch.setLayoutParams(new FrameLayout.LayoutParams(viewSize.width, viewSize.height));
		}
		// On sauvegarde la taille de la vue
		saveViewSize(viewSize);
	}

	/**
	 * Pour fixer les infos du flux
	 * 
	 * @param iId
	 * @param szName
	 */
	public void setViewInfos(int iId, String szName) {
		
		// On garde l'id
		this.iId = iId;
		// On garde le nom
		this.szName = szName;
		// On met a jour le label
		updateStreamInfosLabel();
	}
	
	/**
	 * Pour recuperer l'id de la vue
	 * 
	 * @return
	 */
	public int getStreamId() {
		return iId;
	}
	
	/**
	 * Pour notifier un nouveau frame
	 * 
	 * @param iLen
	 */
	public void notifyFrameReceived(int iLen) {
		// La ProgressBar doit etre cachee
		mutexProgessBarVisibilityChanged.lock();
		// The flag is cleared only when the posted runnable runs, so frames arriving before then
		// may post more hides. Hiding again changes nothing.
		if (bProgressBarVisible) {
			this.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
					bProgressBarVisible = false;
				}
			});
		}
		mutexProgessBarVisibilityChanged.unlock();
		
		// Le Le frame rate doit etre notifie
		iReceivedFrameCount++;
	}
	
	/**
	 * Pour fixer le time stamp
	 * 
	 * @param timeval
	 * @param imageSize
	 */
	public void setCurrentImageInfos(Timeval timeval, Size imageSize) {
		// On garde la derniere image
		lastFrameTime = timeval.clone();
		// On garde la taille de la derniere image
		lastImageSize = imageSize;
		// On notifie les infos du frame
		if (listener != null) {
			// The time is passed on as separate seconds and microseconds. The Timeval itself is
			// cloned, so the caller may reuse it.
			listener.frameInfosReceived(timeval.tv_sec, timeval.tv_usec);
		}
	}

	/**
	 * Pour fixer l'etat d'erreur de la vue
	 * 
	 * @param bError
	 */
	public void updateErrorState(boolean bError) {
		// On recupere l'etat
		this.bError = bError;
		// Si la vue est dans un etat d'erreur
		if (bError) {
			// On vide l'image
			setCurrentImage(emptyImage);
			// On affiche la vue qui montre que la connection est perdue
			this.post(new Runnable() {
				@Override
				public void run() {
					textView.setVisibility(View.VISIBLE);
				}
			});
		} else {
			// On cache la vue qui montre que la connection est perdue
			this.post(new Runnable() {
				@Override
				public void run() {
					textView.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Pour gerer le timer de mise a jour du nombre de FPS
	 * 
	 * @param iMs
	 */
	public void onTimer(int iMs) {
		// On calcule le nombre de frames recus
		iReceivedFps = iReceivedFrameCount / (iMs / 1000);
		// iMs must be at least 1000, because it is divided by 1000 in integer arithmetic first.
		// Below 1000 the divisor is zero and the division throws. Above it, the rate uses whole
		// seconds only: 2500 ms divides by 2, so 50 received frames read as 25 fps.
		iReceivedFrameCount = 0;
		// On calcule le nombre peints
		iPaintedFps = iPaintedFrameCount / (iMs / 1000);
		iPaintedFrameCount = 0;
		// On met a jour l'entete d'informations
		updateStreamInfosLabel();
	}
	
	/**
	 * Pour mettre a jour l'entete d'informations
	 */
	private void updateStreamInfosLabel() {
		if (streamViewInfos != null) {
			String szText = null;
			// In the error state the label keeps its previous text, because no text is posted.
			if (bError) {
				// Si la vue est dans l'etat d'erreur, l'entete n'est pas mise a jour
				int resourceID = R.string.connectionError;
				szText = null;
			} else {
				CVApplication app = (CVApplication) context.getApplicationContext(); 
				
				String szInfos = "";
				
				szInfos += szName + " ";
				szInfos += lastFrameTime.format("dd/MM/yyyy HH:mm:ss") + " ";
				
				// The context must be a StreamActivity, or this cast throws.
				Preferences preferences = ((StreamActivity) context).getPreferences();
				if (preferences != null) {
					// FPS
					if ((preferences.getViewInfosFlags() & Preferences.MediaInfosFlags.MediaInfosFPS.value) != 0) {
						// Painted and then received frame rates, for example "FPS : 12/25 ".
						szInfos += "FPS : " + iPaintedFps + "/" + iReceivedFps + " ";
					}
					// Resolution
					if ((preferences.getViewInfosFlags() & Preferences.MediaInfosFlags.MediaInfosResolution.value) != 0) {
						szInfos += lastImageSize.width + "x" + lastImageSize.height;
					}
				}
				
				szText = szInfos;
			}
			
			final String szFText = szText;
			// On met a jour les infos
			if (szFText != null) {
				// The text is set from a posted runnable, so it runs on the view's thread.
				this.post(new Runnable() {
					@Override
					public void run() {
						streamViewInfos.setText(szFText);
					}
				});
			}
		}
	}
	
	/**
	 * Pour obtenir la vue d'overlay
	 * @return
	 */
	public StreamOverlayView getOverlayView() {
		return streamOverlayView;
	}
	
	/**
	 * Pour mettre a jour l'attribut autorisant la selection des blocs sur la vue de blocs
	 * @param bAllowSelection
	 */
	public void setAllowBlocksSelectionView(boolean bAllowSelection) {
		if (streamOverlayView != null) {
			// On configure
			streamOverlayView.getBlocksView().setAllowSelection(bAllowSelection);
		}
	}
	
	/**
	 * Pour obtenir la vue des blocs
	 * @return
	 */
	public StreamBlocksView getBlocksView() {
		return streamOverlayView.getBlocksView();
	}
	
	/**
	 * Pour recuperer le scale du flux affiche dans la vue
	 * @return
	 */
	public float getScale() {
		return imageViewTouch.getScale();
	}
	
	/**
	 * Pour recuperer la taille a affecter a la vue
	 * @return
	 */
	public Size getViewSize() {
		return viewSize;
	}
	
	/**
	 * Pour sauvegarder la taille de la vue
	 * @param viewSize
	 */
	public void saveViewSize(Size viewSize) {
		this.viewSize = viewSize;
	}
	
	/**
	 * Pour fixer l'etat de l'affichage
	 * @param bVisible
	 */
	public void setVisible(boolean bVisible) {
		// Si la vue devient visible
		if ((!bIsVisible) && bVisible) {
			// On remet le zoom minimum
			resetZoom();
		}
		// On garde l'etat de l'affichage
		bIsVisible = bVisible;
	}
	
	/**
	 * Pour recuperer l'etat de l'affichage
	 * @return
	 */
	public boolean isVisible() {
		return bIsVisible;
	}
	
	/**
	 * Pour reinitialiser le zoom
	 */
	private void resetZoom() {
		// The check compares against 1.0, not the minimum scale. The reset is posted and animates
		// back to the minimum over 50 ms.
		if (imageViewTouch.getScale() != 1.0f) {
			post(new Runnable() {
				@Override
				public void run() {
					// On remet le zoom minimum
					imageViewTouch.zoomTo(imageViewTouch.getMinScale(), 50F);
					streamOverlayView.setZoom(imageViewTouch.getMinScale());
				}
			});
		}
	}
	
	/**
	 * Pour mettre en place le mode
	 * @param streamViewMode
	 */
	public void setStreamViewMode(StreamViewMode streamViewMode) {
		setStreamViewMode(streamViewMode, false);
	}
	
	/**
	 * Pour mettre en place le mode
	 * @param streamViewMode
	 * @param restore : si vrai, le mode courant n'est pas modifie
	 */
	private void setStreamViewMode(StreamViewMode streamViewMode, boolean restore) {
		if (!restore) {
			currentStreamViewMode = streamViewMode; 
		}
		
		switch (streamViewMode) {
		case StreamViewModeAreaSearch:
			streamOverlayView.setBlockViewMode();
			if (imageViewTouch.getDrawable() != null) {
				// On repositionne les blocs
				Matrix matrix = imageViewTouch.getImageViewMatrix();
				RectF bitmapRect = new RectF(0, 0,
						imageViewTouch.getDrawable().getIntrinsicWidth(),
						imageViewTouch.getDrawable().getIntrinsicHeight());
				matrix.mapRect(bitmapRect);
				streamOverlayView. setOrigin((int)bitmapRect.left, (int)bitmapRect.top);
			}
			break;

		case StreamViewModeDefault:
			// Leaving area search only hides the overlay. Hiding is posted, while entering area
			// search runs immediately.
			post(new Runnable() {
				@Override
				public void run() {
					streamOverlayView.setVisibility(View.GONE);
				}
			});
			break;

		// Not reached while the enum has only two values.
		default:
			break;
		}
	}
	
	/**
	 * Pour restaurer le mode actuel
	 */
	private void restoreCurrentStreamViewMode() {
		// On restaure le mode courrant (en cours d'utilisation)
		setStreamViewMode(currentStreamViewMode, true);
	}
	
	/**
	 * Pour savoir si le mode de la vue est le mode Default
	 * @return
	 */
	public boolean isStreamViewModeDefault() {
		return currentStreamViewMode == StreamViewMode.StreamViewModeDefault;
	}
	
	/**
	 * Pour savoir si le mode de la vue est le mode AreaSearch
	 * @return
	 */
	public boolean isStreamViewModeAreaSearch() {
		return currentStreamViewMode == StreamViewMode.StreamViewModeAreaSearch;
	}
	
}
