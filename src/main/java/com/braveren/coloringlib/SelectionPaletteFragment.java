/*
 * Builds one palette page. newInstance packs page index, last flag and layout into arguments,
 * onCreate unpacks them and onCreateView fills the views. Other pages get five preset colors from
 * resources and five textures from assets; the last page gets picker and dropper buttons and six
 * history buttons restored from SharedPreferences. onResume reports the page to the host through
 * PaletteFragmentCallback. History colors live in the history buttons' tags, and saveColorToHist
 * keeps tags, backgrounds and preferences in step.
 */
package com.braveren.coloringlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.braveren.coloringlib.utils.DefaultBitmapDecoder;

public class SelectionPaletteFragment extends Fragment {

  /**
   * These counts must match the layout ids color0..color4, texture0..texture4 and
   * colorHist0..colorHist5.
   */
  public static final int COLORS_NUM = 5;
  public static final int TEXTURES_NUM = 5;
  public static final int COLORS_HIST_NUM = 6;
  private int page;
  private boolean last;
  private PaletteFragmentCallback paletteFragmentCallback;

  ImageButton colorPickerButton;
  ImageButton colorDropperButton;

  /**
   * Slot 0 holds the newest color; filled only on the last page, so history methods work only
   * there.
   */
  ImageButton colorHistButtons[] = new ImageButton[COLORS_HIST_NUM];

  private SharedPreferences prefs;

  /**
   * First preset color button, used by the host for the initial selection; null on the last page.
   */
  ImageButton firstColorButton;

  public static SelectionPaletteFragment newInstance(int page, boolean last,int selectionPaletteFragmentLayout) {
    SelectionPaletteFragment fragment = new SelectionPaletteFragment();
    Bundle args = new Bundle();
    args.putInt("pageI", page);
    args.putInt("lPalette",selectionPaletteFragmentLayout);
    args.putBoolean("isLast", last);
    fragment.setArguments(args);
    return fragment;
  }

  int selectionPaletteFragmentLayout;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // If the host does not implement the callback, the error is logged and the callback stays
    // null.
    try {
      paletteFragmentCallback = (PaletteFragmentCallback) context;
    } catch (Exception e) {
      Log.e("SelectionPalette", "Must implement PaletteFragmentCallback");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    page = getArguments().getInt("pageI");
    selectionPaletteFragmentLayout = getArguments().getInt("lPalette");
    last = getArguments().getBoolean("isLast");
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume; the host keeps only the first report per end page.
    paletteFragmentCallback.onFragmentInit(this,page);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(selectionPaletteFragmentLayout, null);
    View paletteOriginLayout = view.findViewById(getResId("paletteOriginLayout", "id", view.getContext()));
    View pickerLayout = view.findViewById(getResId("colorPickerLayout", "id", view.getContext()));
    // The preferences are opened on every page but read and written only by the history code.
    prefs = view.getContext().getSharedPreferences(
            getString(R.string.shared_pref_filekey),
            Context.MODE_PRIVATE);
    if (!last) {
      paletteOriginLayout.setVisibility(View.VISIBLE);
      pickerLayout.setVisibility(View.INVISIBLE);
      // Инициализируем кнопки палитры
      for (int i = 0; i < COLORS_NUM; i++) {
        int resourceId = getResources().getIdentifier("color" + i, "id", getActivity().getPackageName());
        ImageButton colorBut = view.findViewById(resourceId);
        if (i == 0) firstColorButton = colorBut;

        // On page 2, button 3 takes its color from the resource named "pal_2_3"; the tag holds the
        // color integer.
        int colorId = getResources().getIdentifier("pal_" + page + "_" + i, "color",
                getActivity().getPackageName());

        int color = ResourcesCompat.getColor(getResources(), colorId, null);
        colorBut.setTag(color);
        colorBut.setBackgroundColor(color);
      }
      // Инициализируем текстуры
      for (int i = 0; i < TEXTURES_NUM; i++) {
        int resourceId = getResources().getIdentifier("texture" + i, "id", getActivity().getPackageName());
        ImageButton colorBut = view.findViewById(resourceId);
        // On page 1, texture 0 loads assets/textures/texture_1_0.png; its tag contains "texture",
        // which is how SelectionPalette tells textures from colors.
        String textureName = "texture_" + page + "_" + i;
        Bitmap bitmap = DefaultBitmapDecoder.loadBitmapImageFromAsset(getContext(), "textures/" +
                textureName + ".png");
        colorBut.setTag(textureName);
        colorBut.setBackground(new BitmapDrawable(bitmap));
      }
    } else {
      paletteOriginLayout.setVisibility(View.INVISIBLE);
      pickerLayout.setVisibility(View.VISIBLE);
      colorPickerButton = view.findViewById(getResId("colorPickerButton", "id", view.getContext()));
      colorDropperButton = view.findViewById(getResId("colorDropperButton", "id", view.getContext()));
      for (int i = 0; i < COLORS_HIST_NUM; i++) {
        int resourceId = getResources().getIdentifier("colorHist" + i, "id", getActivity().getPackageName());
        ImageButton colorBut = view.findViewById(resourceId);

        // Slots never saved show light gray.
        int color = prefs.getInt(getColorHistKey(i), Color.parseColor("#cccccc"));
        colorBut.setTag(color);
        colorBut.setBackgroundColor(color);
        colorHistButtons[i] = colorBut;
      }
    }
    return view;
  }

  public ImageButton getColorPickerButton() {
    return colorPickerButton;
  }

  public ImageButton getColorDropperButton() {
    return colorDropperButton;
  }

  public ImageButton getFirstColorButton() {
    return firstColorButton;
  }

  /**
   * "Сохраняем" цвет в виде кнопки в существующем списке, либо подменяем кнопку.
   *
   * @param color Выбранный пользователем цвет
   * @return позиция в истории, куда поместился цвет
   */
  public int saveColorToHist(int color) {
    Log.i("DEV_LOG", "R = " + Color.red(color) + "; G = " +
            Color.green(color) + "; B = " + Color.blue(color) +
            " ////////////");
    // A color already present, compared by RGB only, keeps its slot and nothing is saved.
    for (int i = 0; i < COLORS_HIST_NUM; i++) {
      if (compareColors(color, getColorHistValue(i))) return i;
    }
    SharedPreferences.Editor editor = prefs.edit();
    // Shifts every entry one slot toward the end: history A,B,C,D,E,F with new color G becomes
    // G,A,B,C,D,E, and F is dropped.
    for (int i = COLORS_HIST_NUM - 1; i > 0; i--) {
      setColorHistValue(i, getColorHistValue(i - 1), editor);
    }
    setColorHistValue(0, color, editor);
    editor.apply();
    return 0;
  }

  private boolean compareColors(int defaultColor, int savedColor) {
    int defaultR = Color.red(defaultColor);
    int defaultG = Color.green(defaultColor);
    int defaultB = Color.blue(defaultColor);

    int r = Color.red(savedColor);
    int g = Color.green(savedColor);
    int b = Color.blue(savedColor);
    Log.i("DEV_LOG", "R = " + r + "; G = " +
            g + "; B = " + b);


    // Alpha is ignored, so colors differing only in transparency count as equal.
    return defaultR == r && defaultB == b && defaultG == g;
  }

  private String getColorHistKey(int pos) {
    return "colorHist" + pos;
  }

  private int getColorHistValue(int pos) {
    // The tag holds a boxed Integer, so the cast unboxes it; valid only after the last page's
    // onCreateView.
    return (int) colorHistButtons[pos].getTag();
  }

  /**
   * Updates the button and queues the preference write; the caller must apply the editor.
   */
  private void setColorHistValue(int pos, int color, SharedPreferences.Editor editor) {
    colorHistButtons[pos].setTag(color);
    colorHistButtons[pos].setBackgroundColor(color);
    editor.putInt(getColorHistKey(pos), color);
  }

  private int getResId(String resName, String type, Context c) {
    try {
      return c.getResources().getIdentifier(resName, type, getActivity().getPackageName());
    } catch (Exception e) {
      e.printStackTrace();
      return -1;
    }
  }

  public interface PaletteFragmentCallback {
    void onFragmentInit(SelectionPaletteFragment fragment, int position);
  }
}
