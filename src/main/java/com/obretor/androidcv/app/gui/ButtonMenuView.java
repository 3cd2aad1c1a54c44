package com.obretor.androidcv.app.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.obretor.androidcv.app.R;

/**
 * Vue contenant un bouton de menu
 *
 */
public class ButtonMenuView extends View
{
    // Drawable contenant les éléments
  private DynamicMenu drawable;
    // Index du menu sélectionné
  private int iSelectedMenu;

  /**
   * Construction de la vue
   *
   * @param context contexte de l'application
   * @param iNbMenus nb de menu en colonne
   * @param iSize taille du bouton
   */
  public ButtonMenuView(Context context, int iNbMenus, int iSize)
  {
    super(context);

    drawable = new DynamicMenu(iNbMenus, iSize);
    drawable.setBounds(0, 0, iSize, iSize);
    // -1 matches no line, because the drawing loop indexes from 0, so nothing is highlighted at
    // first.
    iSelectedMenu = -1;
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void onDraw(Canvas canvas)
  {
    // The bounds set in the constructor are not used for placement. draw centres itself on the
    // view's real width and height.
    drawable.draw(canvas);
  }

  //---------------- Methodes metiers d'un DynamicMenu

  /**
   * Sélectionne le menu voulu
   *
   * @param iNewSelectedItem nouvelle sélection
   */
  public void selectMenu(int iNewSelectedItem)
  {
    iSelectedMenu = iNewSelectedItem;
    // postInvalidate may be called from any thread, so the selection can change off the UI thread.
    postInvalidate();
  }

  /*
    -------------------------------------------
    Bouton avec des lignes de menus
    -------------------------------------------
   */

  private class DynamicMenu extends Drawable
  {
    // Taille du rectangle
    private int iSize;
    // Paint de l'élement
    private Paint paint;
    // Paint de l'élement séléctionné
    private Paint paintSelected;
    // Rectangle d'affichage
    private Rect rect;
    // Nombre de menus
    private int iNbMenus;

    DynamicMenu(int iNbMenus, int iSize)
    {
      this.iNbMenus = iNbMenus;
      this.iSize = iSize;
      paint = new Paint();
      paint.setStyle(Paint.Style.FILL_AND_STROKE);
      paint.setColor(getResources().getColor(R.color.buttonMenuView));
      
      paintSelected = new Paint();
      paintSelected.setStyle(Paint.Style.FILL_AND_STROKE);
      paintSelected.setColor(getResources().getColor(R.color.mainAppColor));
      rect = new Rect();
    }

    @Override
    public void draw(Canvas  canvas)
    {
      // Taille du rectangle que l'on va montrer
      float fWidth = iSize / 1.800f;
      float fHeight = iSize / 1.800f;
      // Example: iSize 90 gives a 50 x 50 block. With 3 menus, fUnitHeight is about 16.67 and fEps
      // about 6.67. Bars are floor(6.67)*2 = 12 px tall, offset 0, 16 and 33 from iInit = iY + 8.
      float fCx = ButtonMenuView.this.getWidth() / 2.0f;
      float fCy = ButtonMenuView.this.getHeight() / 2.0f;
      // Hauteur de chaque ligne
      float fUnitHeight = fHeight / (float) iNbMenus;
      // Position du menu
      int iX = (int)Math.floor(fCx - fWidth/2.0f);
      int iY = (int)Math.floor(fCy - fHeight/2.0f);
      // Barre en haut du premier
      int iInit = iY + (int)Math.floor(fUnitHeight/2.0f);
      // Décalage entre les lignes du menu
      float fEps = fUnitHeight/2.5f;

      for(int i = 0 ; i < iNbMenus ; ++i) {
        // Rectangle unique
        rect.set(iX, iInit + (int)Math.floor(i * fUnitHeight) - (int)Math.floor(fEps),
                iX + (int)Math.floor(fWidth), iInit + (int)Math.floor(i * fUnitHeight) + (int)Math.floor(fEps));
        // Only the line equal to iSelectedMenu takes the selected colour. An out-of-range index
        // highlights none.
        if(i == iSelectedMenu) {
          canvas.drawRect(rect, paintSelected);
        }
        else {
          canvas.drawRect(rect, paint);
        }
      }
    }

    /**
     * Alpha and colour filters are ignored. Colours come only from the two paints.
     */
    @Override
    public void setAlpha(int i)
    {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
    }

    @Override
    public int getOpacity()
    {
      // TRANSLUCENT because only the bars are painted and the rest of the area stays transparent.
      return PixelFormat.TRANSLUCENT;
    }
  }

}
