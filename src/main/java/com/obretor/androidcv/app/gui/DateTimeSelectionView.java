package com.obretor.androidcv.app.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.guicontroller.DateTimeSelectionViewController;
import com.obretor.androidcv.app.widgets.WheelPicker;

import java.util.List;

/**
 * Vue contenant la selection de la date du timestamp
 *
 */
public class DateTimeSelectionView  extends FrameLayout
{
  //---------------- Attibuts de la classe
  // Layout principale
  private LinearLayout selectionView;
  // Selecteur de date
  private WheelPicker wheelDatePicker;
  // Selecteur d'heure
  private WheelPicker wheelHourPicker;
  // Selecteur de minute
  private WheelPicker wheelMinutePicker;
  // Selecteur de seconde
  private WheelPicker wheelSecondPicker;

  /**
   * Constructeur de la vue
   *
   * @param context contexte de la main activity
   */
  public DateTimeSelectionView(Context context)
  {
    super(context);

    // Chargement du layout
    selectionView = (LinearLayout)LayoutInflater.from(context)
            .inflate(R.layout.date_time_selection_view, null);
    addView(selectionView);

    // Recuperation des composants
    wheelDatePicker = (WheelPicker)findViewById(R.id.wheel_date);
    wheelHourPicker = (WheelPicker)findViewById(R.id.wheel_hour);
    wheelMinutePicker = (WheelPicker)findViewById(R.id.wheel_minute);
    wheelSecondPicker = (WheelPicker)findViewById(R.id.wheel_second);

    // Cache la view
    hide();
  }

  /**
   * Affiche la view de selection d'une date
   *
   */
  public void show() {
    // Affiche
    setVisibility(View.VISIBLE);
    // Active les scrolls
    wheelDatePicker.enableScroll();
    wheelHourPicker.enableScroll();
    wheelMinutePicker.enableScroll();
    wheelSecondPicker.enableScroll();
  }
  
  /**
   * Cache la view de selection d'une date
   *
   */
  public void hide() {
    // Cache
    setVisibility(View.GONE);
    // Desactive les scrolls
    wheelDatePicker.disableScroll();
    wheelHourPicker.disableScroll();
    wheelMinutePicker.disableScroll();
    wheelSecondPicker.disableScroll();
  }

  /**
   * Initialise le picker de date
   *
   * @param listItems liste des items à afficher dans la wheel
   * @param iInitPos position initiale
   * @param onItemSelectedListener listener si la postion change
   */
  public void initDatePicker(List<?> listItems, int iInitPos, WheelPicker.OnItemSelectedListener onItemSelectedListener) {
    wheelDatePicker.setData(listItems);
    // Data is set before the position so the index refers to the new list. The listener is
    // attached last, so it is not in place while the initial position is applied.
    wheelDatePicker.setSelectedItemPosition(iInitPos);
    wheelDatePicker.setOnItemSelectedListener(onItemSelectedListener);
  }

  /**
   * Initialisation du picker d'heure
   *
   * @param listItems liste des items à afficher dans la wheel
   * @param iInitPos position initiale
   * @param onItemSelectedListener listener si la postion change
   */
  public void initHourPicker(List<?> listItems, int iInitPos, WheelPicker.OnItemSelectedListener onItemSelectedListener) {
    wheelHourPicker.setData(listItems);
    // Same order as initDatePicker: data, then position, then listener.
    wheelHourPicker.setSelectedItemPosition(iInitPos);
    wheelHourPicker.setOnItemSelectedListener(onItemSelectedListener);
  }

  /**
   * Initialisation du picker de minute
   *
   * @param listItems liste des items à afficher dans la wheel
   * @param iInitPos position initiale
   * @param onItemSelectedListener listener si la postion change
   */
  public void initMinutePicker(List<?> listItems, int iInitPos, WheelPicker.OnItemSelectedListener onItemSelectedListener) {
    wheelMinutePicker.setData(listItems);
    // Same order as initDatePicker: data, then position, then listener.
    wheelMinutePicker.setSelectedItemPosition(iInitPos);
    wheelMinutePicker.setOnItemSelectedListener(onItemSelectedListener);
  }

  /**
   * Initialisation du picker de seconde
   *
   * @param listItems liste des items à afficher dans la wheel
   * @param iInitPos position initiale
   * @param onItemSelectedListener listener si la postion change
   */
  public void initSecondPicker(List<?> listItems, int iInitPos, WheelPicker.OnItemSelectedListener onItemSelectedListener) {
    wheelSecondPicker.setData(listItems);
    // Same order as initDatePicker: data, then position, then listener.
    wheelSecondPicker.setSelectedItemPosition(iInitPos);
    wheelSecondPicker.setOnItemSelectedListener(onItemSelectedListener);
  }

  //---------------- Accesseurs

  public WheelPicker getDatePicker() {
  	return wheelDatePicker;
  }

  public WheelPicker getHourPicker() {
  	return wheelHourPicker;
  }
  
  public WheelPicker getMinutePicker() {
  	return wheelMinutePicker;
  }

  public WheelPicker getSecondPicker() {
    return wheelSecondPicker;
  }

  public void setDatePosition(int iPosHour, int iPosMinute) {
    // The date index is derived from the hour and minute positions by the controller singleton.
    // Only the date wheel moves. The hour and minute wheels are left as they are.
    setDatePosition(DateTimeSelectionViewController.getInstance().calcDatePosition(iPosHour, iPosMinute));
  }

  public void setDatePosition(int iPosDate) {
    wheelDatePicker.setSelectedItemPosition(iPosDate);
  }

  public void setHourPosition(int iPosHour) {
    wheelHourPicker.setSelectedItemPosition(iPosHour);
  }

  public void setMinutePosition(int iPosMinute) {
    wheelMinutePicker.setSelectedItemPosition(iPosMinute);
  }

  public void setSecondPosition(int iPosSecond) {
    wheelSecondPicker.setSelectedItemPosition(iPosSecond);
  }

}
