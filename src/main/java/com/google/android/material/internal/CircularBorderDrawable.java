/*
 * Draws an oval outline inside its bounds, stroked with a vertical linear gradient built from four
 * edge colors composited over a state-dependent tint color. Setters, bounds changes and state
 * changes set invalidateShader, and draw rebuilds the shader lazily before stroking. The oval is
 * inset by half the stroke and drawn on a canvas rotated about its center. Its ConstantState hands
 * back this same instance rather than a copy.
 */
package com.google.android.material.internal;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CircularBorderDrawable extends Drawable {
  /**
   * The paint stroke is wider than borderWidth: width 3 gives a stroke of 3.9996, while padding
   * and the gradient ratio still use the unscaled 3.
   */
  private static final float DRAW_STROKE_WIDTH_MULTIPLE = 1.3333F;
  /**
   * Scratch rectangles reused on each draw and shader rebuild instead of being allocated.
   */
  final Rect rect = new Rect();
  final RectF rectF = new RectF();
  final CircularBorderState state;
  final Paint paint;
  @Dimension
  float borderWidth;
  @ColorInt
  private int topOuterStrokeColor;
  @ColorInt
  private int topInnerStrokeColor;
  @ColorInt
  private int bottomOuterStrokeColor;
  @ColorInt
  private int bottomInnerStrokeColor;
  private ColorStateList borderTint;
  /**
   * Tint resolved for the current state; it starts at 0 and serves as the fallback when borderTint
   * has no color for a state.
   */
  @ColorInt
  private int currentBorderTintColor;
  /**
   * Degrees passed to canvas.rotate about the oval's center in draw.
   */
  @FloatRange(
          from = 0.0D,
          to = 360.0D
  )
  private float rotation;
  /**
   * True when the shader must be rebuilt before the next draw; it starts true so the first draw
   * builds it.
   */
  private boolean invalidateShader;

  public CircularBorderDrawable() {
    this.state = new CircularBorderState();
    this.invalidateShader = true;
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.paint.setStyle(Paint.Style.STROKE);
  }

  @Override
  @Nullable
  public ConstantState getConstantState() {
    return this.state;
  }

  /**
   * Stores the colors only, without setting invalidateShader or calling invalidateSelf, so they
   * are used from the next shader rebuild on.
   */
  public void setGradientColors(@ColorInt int topOuterStrokeColor, @ColorInt int topInnerStrokeColor, @ColorInt int bottomOuterStrokeColor, @ColorInt int bottomInnerStrokeColor) {
    this.topOuterStrokeColor = topOuterStrokeColor;
    this.topInnerStrokeColor = topInnerStrokeColor;
    this.bottomOuterStrokeColor = bottomOuterStrokeColor;
    this.bottomInnerStrokeColor = bottomInnerStrokeColor;
  }

  public void setBorderWidth(@Dimension float width) {
    // An equal width is ignored, so repeated calls with the same value don't rebuild the shader.
    if (this.borderWidth != width) {
      this.borderWidth = width;
      this.paint.setStrokeWidth(width * DRAW_STROKE_WIDTH_MULTIPLE);
      this.invalidateShader = true;
      this.invalidateSelf();
    }
  }

  @Override
  public void draw(Canvas canvas) {
    if (this.invalidateShader) {
      this.paint.setShader(this.createGradientShader());
      this.invalidateShader = false;
    }

    // Insetting by half the stroke keeps the stroke inside the bounds: bounds 0..100 with stroke 4
    // give an oval from 2 to 98 whose stroke spans 0..100.
    float halfBorderWidth = this.paint.getStrokeWidth() / 2.0F;
    RectF rectF = this.rectF;
    this.copyBounds(this.rect);
    rectF.set(this.rect);
    rectF.left += halfBorderWidth;
    rectF.top += halfBorderWidth;
    rectF.right -= halfBorderWidth;
    rectF.bottom -= halfBorderWidth;
    // save/restore limits the rotation to this oval, so later drawing on the canvas is not
    // rotated.
    canvas.save();
    canvas.rotate(this.rotation, rectF.centerX(), rectF.centerY());
    canvas.drawOval(rectF, this.paint);
    canvas.restore();
  }

  @Override
  public boolean getPadding(Rect padding) {
    // Padding uses the unscaled width, rounded: 2.6 gives 3 on every side.
    int borderWidth = Math.round(this.borderWidth);
    padding.set(borderWidth, borderWidth, borderWidth, borderWidth);
    return true;
  }

  @Override
  public void setAlpha(@IntRange(
          from = 0L,
          to = 255L
  ) int alpha) {
    this.paint.setAlpha(alpha);
    this.invalidateSelf();
  }

  public void setBorderTint(ColorStateList tint) {
    if (tint != null) {
      // The new tint's color for the current state is taken at once, with the previous color as
      // fallback; a null tint keeps the last resolved color in the gradient.
      this.currentBorderTintColor = tint.getColorForState(this.getState(), this.currentBorderTintColor);
    }

    this.borderTint = tint;
    this.invalidateShader = true;
    this.invalidateSelf();
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    this.paint.setColorFilter(cf);
    this.invalidateSelf();
  }

  @Override
  public int getOpacity() {
    return this.borderWidth > 0.0F ? PixelFormat.TRANSLUCENT : PixelFormat.TRANSPARENT;
  }

  public final void setRotation(float rotation) {
    if (rotation != this.rotation) {
      this.rotation = rotation;
      this.invalidateSelf();
    }
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    // New bounds change the height and so borderRatio and the gradient's span, so the shader is
    // rebuilt on the next draw; no invalidateSelf is issued here.
    this.invalidateShader = true;
  }

  @Override
  public boolean isStateful() {
    return this.borderTint != null && this.borderTint.isStateful() || super.isStateful();
  }

  @Override
  protected boolean onStateChange(int[] state) {
    if (this.borderTint != null) {
      int newColor = this.borderTint.getColorForState(state, this.currentBorderTintColor);
      if (newColor != this.currentBorderTintColor) {
        this.invalidateShader = true;
        this.currentBorderTintColor = newColor;
      }
    }

    if (this.invalidateShader) {
      this.invalidateSelf();
    }

    // Returns true whenever a rebuild is pending, including one set earlier by another setter, so
    // the owner redraws.
    return this.invalidateShader;
  }

  private Shader createGradientShader() {
    Rect rect = this.rect;
    this.copyBounds(rect);
    // Fraction of the height covered by the border: width 4 on height 100 gives 0.04.
    float borderRatio = this.borderWidth / rect.height();
    // Each stop is composited over the tint; the inner colors with alpha 0 composite to the tint
    // itself.
    int[] colors = new int[]{ColorUtils.compositeColors(this.topOuterStrokeColor, this.currentBorderTintColor), ColorUtils.compositeColors(this.topInnerStrokeColor, this.currentBorderTintColor), ColorUtils.compositeColors(ColorUtils.setAlphaComponent(this.topInnerStrokeColor, 0), this.currentBorderTintColor), ColorUtils.compositeColors(ColorUtils.setAlphaComponent(this.bottomInnerStrokeColor, 0), this.currentBorderTintColor), ColorUtils.compositeColors(this.bottomInnerStrokeColor, this.currentBorderTintColor), ColorUtils.compositeColors(this.bottomOuterStrokeColor, this.currentBorderTintColor)};
    // With ratio 0.04 the stops are 0, 0.04, 0.5, 0.5, 0.96 and 1: the outer color fades to the
    // inner color, then to the tint alone at the middle, and the lower half mirrors this.
    float[] positions = new float[]{0.0F, borderRatio, 0.5F, 0.5F, 1.0F - borderRatio, 1.0F};
    // The gradient runs from the bounds' top to bottom and is rotated along with the oval in draw;
    // CLAMP extends the edge colors beyond that span.
    return new LinearGradient(0.0F, rect.top, 0.0F, rect.bottom, colors, positions, Shader.TileMode.CLAMP);
  }

  /**
   * newDrawable returns the enclosing drawable itself, so every drawable obtained from this state
   * is the same object with shared mutable fields; it reports no changing configurations.
   */
  private class CircularBorderState extends ConstantState {
    private CircularBorderState() {
    }

    @Override
    @NonNull
    public Drawable newDrawable() {
      return CircularBorderDrawable.this;
    }

    @Override
    public int getChangingConfigurations() {
      return 0;
    }
  }
}
