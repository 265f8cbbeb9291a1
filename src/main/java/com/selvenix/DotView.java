/*
 * Draws a badge for a host View that owns this helper, since DotView is not itself a View. The
 * constructor reads styled attributes and sizes the badge from the tip count. The host must call
 * layoutDot before onDraw, because layoutDot computes the offsets and the rectangle used for
 * counts of 10 or more. Setters change state and call invalidate on the host so it redraws.
 */
package com.selvenix;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brirolin.base.toolkit.DensityUtils;
import com.module.commonui.R;

public class DotView {
  public static final int NORMAL_SIZE_DP = 15;
  public static final int SMALL_SIZE_DP = 8;
  public static final int LARGE_SIZE_DP = 20;
  public static final int GRAVITY_CENTER = 0;
  public static final int DEFAULT_COLOR = Color.parseColor("#FD3737");

  protected int horizontalPadding;
  protected int smallDotSize;
  protected int normalDotSize;
  protected int largeDotSize;

  protected Paint dotPaint;
  protected Paint tipsPaint;

  /**
   * The size of the view which will be shown tips.
   */
  protected int contentWidth;
  protected int viewHeight;
  /**
   * The offset values for the tips
   */
  protected int topOffset;
  protected int leftOffset;
  /**
   * The number of the tips
   */
  protected int tipsCount;
  /**
   * Indicate whether to show tips
   */
  protected boolean isShow;
  protected int color;
  /**
   * The size of the tips
   */
  protected int dotDiameter;
  /**
   * The height of the tips
   */
  protected int dotHeight;
  /**
   * The distance between tips view and top view
   */
  protected int marginTop;
  protected int marginLeft;
  /**
   * The radius value for the dot, some time is equal to the height divide 2.
   */
  protected int radius;
  protected int gravity;

  protected Context context;
  protected View view;
  /**
   * Background rect when the dot's count >= 10
   */
  protected RectF bounds;


  public DotView(View view, Context context, AttributeSet attrs) {
    this.view = view;
    this.context = context;
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotView);
    tipsCount = a.getInt(R.styleable.DotView_dot_tips_count, 0);
    marginLeft = a.getDimensionPixelOffset(R.styleable.DotView_dot_margin_left, 0);
    marginTop = a.getDimensionPixelOffset(R.styleable.DotView_dot_margin_top, 0);
    horizontalPadding = a.getDimensionPixelOffset(R.styleable
        .DotView_dot_horizontal_padding, 0);
    isShow = a.getBoolean(R.styleable.DotView_dot_is_show, false);
    color = a.getColor(R.styleable.DotView_dot_color, DEFAULT_COLOR);
    gravity = a.getInt(R.styleable.DotView_dot_gravity, 0);

    // A positive count shows the badge even when the show attribute is false.
    if (tipsCount > 0) {
      isShow = true;
    }
    a.recycle();
    // Paints and pixel sizes must exist before updateSize, which reads the sizes and sets
    // tipsPaint's text size.
    initPaints();
    initDimensions();
    updateSize();
  }

  private void updateSize() {
    // A count of 12 gives a largeDotSize-wide, normalDotSize-tall badge. A count of 3 gives a
    // normalDotSize circle, and 0 gives a smallDotSize circle. Radius uses integer division, so a
    // 45 px diameter gives 22.
    if (tipsCount >= 10) {
      dotDiameter = largeDotSize;
      dotHeight = normalDotSize;
    } else if (tipsCount > 0) {
      dotDiameter = dotHeight = normalDotSize;
    } else {
      dotDiameter = dotHeight = smallDotSize;
    }
    radius = dotDiameter / 2;
    // Text is 60% of the badge height.
    tipsPaint.setTextSize(dotHeight * 0.6f);
    view.invalidate();
  }

  private void initPaints() {
    dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    dotPaint.setColor(color);
    tipsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    tipsPaint.setColor(Color.WHITE);
    tipsPaint.setTextAlign(Paint.Align.CENTER);
    tipsPaint.setFakeBoldText(true);
  }

  private void drawTips(Canvas canvas) {
    String text = "";
    if (tipsCount > 9) {
      text = "9+";
    } else {
      text = tipsCount + "";
    }
    Paint.FontMetricsInt fontMetricsInt = tipsPaint.getFontMetricsInt();
    int baseline = 0;
    if (gravity == GRAVITY_CENTER) {
      // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs on y =
      // dotHeight. That is where drawDot puts the circle centre.
      baseline = dotHeight - (fontMetricsInt.ascent + fontMetricsInt.descent) / 2;
      canvas.drawText(text, contentWidth / 2 + leftOffset, baseline + topOffset, tipsPaint);
    } else {
      // Centres the text vertically within viewHeight using the top and bottom font metrics.
      baseline = (viewHeight - fontMetricsInt.bottom + fontMetricsInt.top) / 2 -
          fontMetricsInt.top;
      canvas.drawText(text, contentWidth / 2 + leftOffset, baseline + topOffset, tipsPaint);
    }
  }

  private void initDimensions() {
    normalDotSize = DensityUtils.dpToPx(context, NORMAL_SIZE_DP);
    largeDotSize = DensityUtils.dpToPx(context, LARGE_SIZE_DP);
    smallDotSize = DensityUtils.dpToPx(context, SMALL_SIZE_DP);
  }

  private void drawDot(Canvas canvas) {
    if (gravity == GRAVITY_CENTER) {
      canvas.drawCircle(contentWidth / 2 + leftOffset, dotHeight + topOffset, radius, dotPaint);
    } else {
      canvas.drawCircle(contentWidth / 2 + leftOffset, viewHeight / 2f + topOffset, radius,
          dotPaint);
    }
  }

  public void setTipsCount(int totalTips) {
    this.tipsCount = totalTips;
    updateSize();
  }

  public void setIsShow(boolean isShow) {
    this.isShow = isShow;
    view.invalidate();
  }

  protected void onDraw(Canvas canvas) {
    if (isShow) {
      // Counts below 10 get a circle and larger counts get the rounded rectangle. A count of 0
      // draws a plain dot with no number.
      if (tipsCount < 10) {
        drawDot(canvas);
      } else {
        drawBackgroundRect(canvas);
      }
      if (tipsCount > 0) {
        drawTips(canvas);
      }
    }
  }

  protected void layoutDot(int contentWidth, int contentHeight) {
    // For a TextView, the width is used as given and only the right padding shifts the offset.
    // Other views fold both horizontal paddings into the width.
    if (view instanceof TextView) {
      this.contentWidth = contentWidth;
      leftOffset = marginLeft + horizontalPadding - view.getPaddingRight();
    } else {
      this.contentWidth = contentWidth + view.getPaddingLeft() - view.getPaddingRight();
      leftOffset = marginLeft + horizontalPadding;
    }
    viewHeight = contentHeight + view.getPaddingTop() - view.getPaddingBottom();
    topOffset = marginTop;
    // Centres the wide rectangle on the dot's x. For example, width 100, offset 10 and
    // largeDotSize 60 give left = 50 + 10 - 30 = 30.
    float left = this.contentWidth / 2 + leftOffset - largeDotSize / 2;
    float top = topOffset;
    if (gravity == GRAVITY_CENTER) {
      // The rectangle spans half to one and a half normalDotSize below topOffset, so it is centred
      // on dotHeight, matching the text baseline for counts of 10 or more.
      top += normalDotSize / 2 + 0;
      bounds = new RectF(left, top, left + largeDotSize, top + normalDotSize);
    } else {
      // Centres the rectangle on half of viewHeight, matching drawDot's non-centre case.
      top += viewHeight / 2 - normalDotSize / 2 + 0;
      bounds = new RectF(left, top, left + largeDotSize, top + normalDotSize);
    }
  }

  public void setColor(int color) {
    // Only the dot paint changes, and the color field keeps its earlier value.
    this.dotPaint.setColor(color);
    view.invalidate();
  }

  private void drawBackgroundRect(Canvas canvas) {
    final RectF bounds = this.bounds;
    // Only reached for counts of 10 or more, so dotDiameter is largeDotSize here.
    int cornerRadius = (int) (dotDiameter * 0.3);
    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, dotPaint);
  }

  public int getTipsCount() {
    return this.tipsCount;
  }
}
