/*
 * Runs a coloring screen's palette as a ViewPager of SelectionPaletteFragment pages: every page
 * but the last offers preset colors and textures, and the last offers a color picker, a color
 * dropper and a color history. Subclasses supply the page count, the click sound and how buttons
 * are highlighted. The host calls setResources before initPalettePager, because the pager is read
 * from the field setResources fills. Pages report through onFragmentInit, which records the first
 * page (selecting its first color) and the last page, through which picker, dropper and history
 * actions go. A button press flows through setColorButton into setColor, which hands either a
 * texture name or a color to Coloring.
 */
package com.braveren.coloringlib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public abstract class SelectionPalette extends AppCompatActivity
        implements SelectionPaletteFragment.PaletteFragmentCallback {

  private static final String TAG = SelectionPalette.class.getSimpleName();

  /**
   * Receives the chosen color or texture name; set in initPalettePager, so palette actions before
   * that call have nowhere to send their choice.
   */
  private Coloring coloring;

  private boolean isColorDropperActiveFlag = false;
  /**
   * Stays true until the first setColorButton call, so the automatic initial selection is
   * highlighted without animation and later presses animate.
   */
  private boolean firstPlayClick = true;
  /**
   * True while a texture, not a plain color, is selected; cleared when the dropper or a plain
   * color is chosen.
   */
  private boolean texturePaintFlag = false;
  /**
   * The last pager page, holding the picker, dropper and history buttons; stays null until that
   * page reports through onFragmentInit, so methods that use its buttons need it set.
   */
  private SelectionPaletteFragment lastFragment;
  private int fragmentAdapterDialog;
  private SelectionPaletteFragment firstFragment;
  private ImageButton nextButton;
  private ImageButton prevButton;
  private ImageButton oldColorView;
  private ImageButton newColorView;
  private int selectionPaletteFragmentLayout;
  /**
   * Last chosen color; the picker dialog starts from it and also overwrites it while the user
   * drags.
   */
  private int newColorPalette;
  private ViewPager pager;

  protected abstract int getPalettePagesCount();

  protected abstract void runClickSound();

  /**
   * Отображаем кнопку, то что мы в режиме "пипетка"
   * @param colorDropperButton
   * @param isAnimated
   */
  protected abstract void markColorDropperActive(View colorDropperButton, boolean isAnimated);

  /**
   * Снимаем подсветку с кнопки "пипетка"
   *
   * @param colorDropperButton
   */
  protected abstract void markColorDropperInactive(View colorDropperButton);

  /**
   * Подсвечиваем выбранный цвет в палитре
   *
   * @param button
   * @param isAnimated
   */
  protected abstract void markColorButtonActive(View button, boolean isAnimated);

  /**
   * Убираем подсветку с выбранного цвета
   *
   * @param button
   */
  protected abstract void markColorButtonInactive(View button);

  /**
   * Переключаемся в режим "пипетка", снимаем подсветку с последнего выбранного цвета
   */
  protected void setColorDropperActive() {
    // Entering dropper mode ends texture painting and removes the highlight from the previously
    // pressed palette button; lastFragment must already be known.
    isColorDropperActiveFlag = true;
    texturePaintFlag = false;
    markColorDropperActive(lastFragment.getColorDropperButton(), true);
    if (getOldColorView() != null) {
      markColorButtonInactive(getOldColorView());
    }
  }

  /**
   * Выходим из режима "пипетка", снимаем с кнопки "пипетка" подсветку
   */
  protected void setColorDropperInactive() {
    isColorDropperActiveFlag = false;
    markColorDropperInactive(lastFragment.getColorDropperButton());
  }

  /**
   * @return рисуем ли текстурой вместо цвета
   */
  protected boolean isPaintTexture() {
    return texturePaintFlag;
  }

  protected boolean isColorDropperActive() {
    return isColorDropperActiveFlag;
  }

  public int getSelectionPaletteFragmentLayout() {
    return selectionPaletteFragmentLayout;
  }

  public int getNewColorPalette() {
    return newColorPalette;
  }

  public void setNewColorPalette(int newColorPalette) {
    this.newColorPalette = newColorPalette;
  }

  public String getPackage() {
    return getPackageName();
  }

  public int getFragmentAdapterDialog() {
    return fragmentAdapterDialog;
  }

  public Coloring getColoring() {
    return coloring;
  }

  public ImageButton getNewColorView() {
    return newColorView;
  }

  public void setNewColorView(ImageButton newColorView) {
    this.newColorView = newColorView;
  }

  public ImageButton getOldColorView() {
    return oldColorView;
  }

  public void setOldColorView(ImageButton oldColorView) {
    this.oldColorView = oldColorView;
  }

  public ViewPager getPager() {
    return pager;
  }

  /**
   * @param pager палитра, доступная для переключения, scroll mode = horizontal
   * @param fragmentAdapterDialog - псевдо-диалог выбора цвета
   * @param selectionPaletteFragmentLayout - слой, поверх палитры имеющий кнопки и пипетку
   */
  public void setResources(ViewPager pager, int fragmentAdapterDialog,  int
          selectionPaletteFragmentLayout) {
    // Stores the pager in pagerPalette, not pager; initPalettePager copies it into pager, so this
    // call must come first.
    this.pagerPalette = pager;
    this.fragmentAdapterDialog = fragmentAdapterDialog;
    this.selectionPaletteFragmentLayout = selectionPaletteFragmentLayout;
  }

  /**
   * Отмечаем, какой цвет или текстуру выбрал пользователь
   *
   * @param colorOrTextureTag тег кнопки,
   */
  protected void setColor(String colorOrTextureTag) {
    // Removes the old highlight only when a different button was pressed; pressing the same button
    // again keeps the highlight setColorButton just applied.
    if (getOldColorView() != null && getOldColorView() != getNewColorView()) {
      markColorButtonInactive(getOldColorView());
    }
    if (isColorDropperActive()) {
      setColorDropperInactive();
    }
    // Texture buttons carry names such as "texture_0_2", while color buttons carry their color
    // integer as text, such as "-16777216" for opaque black, which parseInt accepts.
    if (colorOrTextureTag.contains("texture")) {
      getColoring().setTexturePaintName(colorOrTextureTag);
      texturePaintFlag = true;
    } else {
      texturePaintFlag = false;
      setColor(Integer.parseInt(colorOrTextureTag));
    }
  }

  /**
   * Sets the paint color, remembers it for the picker dialog, and tints the last page's picker
   * button once that page is known.
   */
  protected void setColor(int color) {
    getColoring().setPaintColor(color);
    setNewColorPalette(color);
    if (lastFragment != null) {
      lastFragment.getColorPickerButton().setBackgroundColor(color);
    }
  }

  /**
   * Same effect as setColor(int) in another order, but without the null check, so the last page
   * must already have reported.
   */
  protected void setPickedColor(int color) {
    lastFragment.getColorPickerButton().setBackgroundColor(color);
    getColoring().setPaintColor(color);
    setNewColorPalette(color);
  }

  /**
   * Выбираем цвет или текстуру нажатой кнопки палитры
   */
  public void setColorButton(View view) {
    // Order matters: the new button is highlighted, setColor removes the highlight from the old
    // one if it differs, then the new one becomes the old one for the next press.
    setNewColorView((ImageButton) view);
    markColorButtonActive(getNewColorView(), !firstPlayClick);
    // Concatenating with "" turns both Integer and String tags into text for setColor(String).
    setColor("" + getNewColorView().getTag());
    setOldColorView(getNewColorView());

    firstPlayClick = false;
  }

  /**
   * @param v кнопка пролистывания палитры вправо;
   */
  public void prevPal(View v) {
    runClickSound();
    int current = getPager().getCurrentItem();
    // With three pages, pressing back on page 0 does nothing; otherwise the pager scrolls one page
    // left with animation.
    if (current > 0) {
      getPager().setCurrentItem(current - 1, true);
    }
  }

  /**
   * @param v кнопка пролистывания палитры влево;
   */
  public void nextPal(View v) {
    runClickSound();
    int current = getPager().getCurrentItem();
    // With three pages the last index is 2, so on page 2 the test 2 < 2 fails and the press is
    // ignored.
    if (current < getPalettePagesCount() - 1) {
      getPager().setCurrentItem(current + 1, true);
    }
  }

  @Override
  public void onFragmentInit(SelectionPaletteFragment fragment, int position) {
    // With four pages, position 3 is the last page and position 0 the first; middle pages are
    // ignored. With a single page, position 0 is handled only as the first page.
    boolean isPaletteFragmentActive = position == getPalettePagesCount() - 1;
    boolean isFirstFragmentActive = position == 0;

    if (isFirstFragmentActive) {
      // Only the first report of page 0 counts, so later resumes of that page do not reset the
      // user's color.
      if (firstFragment == null) {
        firstFragment = fragment;
        setInitialColor();
      }
    } else if (isPaletteFragmentActive) {
      if (lastFragment == null) {
        lastFragment = fragment;
      }
    }
  }

  public void pickerPal(View v) {
    runClickSound();
    DialogFragment newFragment = new AdaptedDialogFragment();
    newFragment.show(getSupportFragmentManager(), "tag");
  }

  private ViewPager pagerPalette;
  /**
   * @param coloringObject Graphic Components
   */
  public void initPalettePager(Coloring coloringObject, ImageButton prevButton, ImageButton
      nextButton) {
    this.coloring = coloringObject;
    this.prevButton = prevButton;
    // The pager starts on page 0, so the back button begins hidden.
    this.prevButton.setVisibility(View.GONE);
    this.nextButton = nextButton;
    PACKAGE_NAME = getApplicationContext().getPackageName();

    this.pager = pagerPalette;
    // A limit of count minus one keeps every other page within ViewPager's retention range, so
    // created pages, including the last page with its history buttons, are kept while the user
    // browses.
    this.pager.setOffscreenPageLimit(getPalettePagesCount() - 1);
    // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the current page reaches onResume, so a page
    // calls onFragmentInit when it becomes current.
    PagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter
        .BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    pager.setAdapter(adapter);
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        buttonVisible(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
  }

  private void setInitialColor() {
    // firstColorButton is null when page 0 is itself the last page, because only non-last pages
    // fill it.
    if (firstFragment != null && firstFragment.getFirstColorButton() != null) {
      setColorButton(firstFragment.getFirstColorButton());
    }
  }

  /**
   * Проверяем позицию текущей страницы относительно других и делаем невидимыми ненужные кнопки
   *
   * @param position позиция текущей страницы
   */
  private void buttonVisible(int position) {
    // Shows both arrows first, then hides the one at each end; with three pages, position 0 hides
    // back, position 2 hides forward and position 1 shows both.
    if (position > 0 || position < getPalettePagesCount() - 1) {
      prevButton.setVisibility(View.VISIBLE);
      nextButton.setVisibility(View.VISIBLE);
    }
    if (position == 0) {
      prevButton.setVisibility(View.GONE);
    }
    if (position == getPalettePagesCount() - 1) {
      nextButton.setVisibility(View.GONE);
    }
  }

  /**
   * @param v нажатие на пипетку. запускает режим "пипетка"
   */
  public void enableColorDropper(View v) {
    setColorDropperActive();
  }

  private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public MyFragmentPagerAdapter(FragmentManager fragmentManager, int behavior) {
      super(fragmentManager, behavior);
    }

    @Override
    public Fragment getItem(int position) {
      // Each page is told whether it is the last one, which decides whether it fills the palette
      // half or the picker half of its layout.
      return SelectionPaletteFragment.newInstance(position,position == getPalettePagesCount() - 1,
              getSelectionPaletteFragmentLayout());
    }

    @Override
    public int getCount() {
      return getPalettePagesCount();
    }

    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE makes the adapter treat every page as changed, so notifyDataSetChanged
      // rebuilds all pages.
      return POSITION_NONE;
    }
  }

  public static String PACKAGE_NAME;

  /**
   * Picker dialog: inflates the host's layout, lets the user choose a color on two linked
   * GradientViews and, on OK, stores it in the last page's history and selects it.
   */
  public static class AdaptedDialogFragment extends AppCompatDialogFragment {


    private GradientView mBottom;
    private GradientView mTop;


    private View buttonOk;
    private View buttonCancel;
    private int newColor;

    public int getNewColor() {
      return newColor;
    }

    public void setNewColor(int newColor) {
      this.newColor = newColor;
    }

    /**
     * getIdentifier returns 0 when no resource has that name; -1 comes only from an exception,
     * such as when the fragment has no activity.
     */
    public int getResId(String resName, String type, Context c) {

      try {
        return c.getResources().getIdentifier(resName, type, getActivity().getPackageName());
      } catch (Exception e) {
        e.printStackTrace();
        return -1;
      }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      LayoutInflater inflater = getActivity().getLayoutInflater();
      int dialogLayout = ((SelectionPalette) getActivity()).getFragmentAdapterDialog();
      View v = inflater.inflate(dialogLayout, null);
      builder.setView(v);

      // Views are looked up by name in the host app's package, so the host's dialog layout must
      // define the ids top, bottom, buttonOkDialog and buttonCancelDialog.
      mTop = v.findViewById(getResId("top", "id", v.getContext()));
      mBottom = v.findViewById(getResId("bottom", "id", v.getContext()));

      buttonOk = v.findViewById(getResId("buttonOkDialog", "id", v.getContext()));
      buttonCancel = v.findViewById(getResId("buttonCancelDialog", "id", v.getContext()));

      // The top view drives the bottom brightness view; each color the bottom view reports is
      // stored here for OK and also written to the activity's newColorPalette at once.
      mTop.setBrightnessGradientView(mBottom);
      mBottom.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
        @Override
        public void onColorChanged(GradientView view, int color) {
          AdaptedDialogFragment.this.setNewColor(color);
          ((SelectionPalette) getActivity())
                  .setNewColorPalette(color);
        }
      });

      // The dialog opens on the last chosen color.
      mTop.setColor(((SelectionPalette) getActivity()).getNewColorPalette());
      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ((SelectionPalette) getActivity()).runClickSound();
          // OK puts the color into the last page's history (its existing slot if the RGB matches,
          // otherwise slot 0) and selects that history button as if pressed, so it follows the
          // normal palette path; Cancel only closes.
          if (v == buttonOk) {
            int posHist = ((SelectionPalette) getActivity()).lastFragment
                    .saveColorToHist(AdaptedDialogFragment.this.getNewColor());
            ((SelectionPalette) getActivity()).setColorButton(((SelectionPalette) getActivity()).lastFragment
                    .colorHistButtons[posHist]);
          }
          AdaptedDialogFragment.this.dismiss();
        }
      };

      buttonOk.setOnClickListener(listener);
      buttonCancel.setOnClickListener(listener);

      Dialog dialog = builder.create();
      // A transparent window background lets only the inflated layout's own shapes show.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

      return dialog;
    }

  }

}
