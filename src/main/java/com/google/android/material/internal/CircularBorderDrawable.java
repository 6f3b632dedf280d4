package com.google.android.material.internal;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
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
  private static final float bcA = 1.3333F;
  final Rect rect = new Rect();
  final RectF rectF = new RectF();
  final CircularBorderState bcB;
  final Paint paint;
  @Dimension
  float bcC;
  @ColorInt
  private int bcD;
  @ColorInt
  private int bcE;
  @ColorInt
  private int bcF;
  @ColorInt
  private int bcG;
  private ColorStateList bcH;
  @ColorInt
  private int bcI;
  @FloatRange(
          from = 0.0D,
          to = 360.0D
  )
  private float rotation;
  private boolean bcJ;

  public CircularBorderDrawable() {
    this.bcB = new CircularBorderState();
    this.bcJ = true;
    this.paint = new Paint(1);
    this.paint.setStyle(Paint.Style.STROKE);
  }

  @Override
  @Nullable
  public ConstantState getConstantState() {
    return this.bcB;
  }

  public void e(@ColorInt int startColor, @ColorInt int centerStartColor, @ColorInt int endColor, @ColorInt int centerEndColor) {
    this.bcD = startColor;
    this.bcE = centerStartColor;
    this.bcF = endColor;
    this.bcG = centerEndColor;
  }

  public void p(@Dimension float width) {
    if (this.bcC != width) {
      this.bcC = width;
      this.paint.setStrokeWidth(width * 1.3333F);
      this.bcJ = true;
      this.invalidateSelf();
    }
  }

  @Override
  public void draw(Canvas canvas) {
    if (this.bcJ) {
      this.paint.setShader(this.BY());
      this.bcJ = false;
    }

    float halfBorderWidth = this.paint.getStrokeWidth() / 2.0F;
    RectF rectF = this.rectF;
    this.copyBounds(this.rect);
    rectF.set(this.rect);
    rectF.left += halfBorderWidth;
    rectF.top += halfBorderWidth;
    rectF.right -= halfBorderWidth;
    rectF.bottom -= halfBorderWidth;
    canvas.save();
    canvas.rotate(this.rotation, rectF.centerX(), rectF.centerY());
    canvas.drawOval(rectF, this.paint);
    canvas.restore();
  }

  @Override
  public boolean getPadding(Rect padding) {
    int borderWidth = Math.round(this.bcC);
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

  public void a(ColorStateList tint) {
    if (tint != null) {
      this.bcI = tint.getColorForState(this.getState(), this.bcI);
    }

    this.bcH = tint;
    this.bcJ = true;
    this.invalidateSelf();
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    this.paint.setColorFilter(cf);
    this.invalidateSelf();
  }

  @Override
  public int getOpacity() {
    return this.bcC > 0.0F ? -3 : -2;
  }

  public final void setRotation(float rotation) {
    if (rotation != this.rotation) {
      this.rotation = rotation;
      this.invalidateSelf();
    }
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    this.bcJ = true;
  }

  @Override
  public boolean isStateful() {
    return this.bcH != null && this.bcH.isStateful() || super.isStateful();
  }

  @Override
  protected boolean onStateChange(int[] state) {
    if (this.bcH != null) {
      int newColor = this.bcH.getColorForState(state, this.bcI);
      if (newColor != this.bcI) {
        this.bcJ = true;
        this.bcI = newColor;
      }
    }

    if (this.bcJ) {
      this.invalidateSelf();
    }

    return this.bcJ;
  }

  private Shader BY() {
    Rect rect = this.rect;
    this.copyBounds(rect);
    float borderRatio = this.bcC / (float) rect.height();
    int[] colors = new int[]{ColorUtils.compositeColors(this.bcD, this.bcI), ColorUtils.compositeColors(this.bcE, this.bcI), ColorUtils.compositeColors(ColorUtils.setAlphaComponent(this.bcE, 0), this.bcI), ColorUtils.compositeColors(ColorUtils.setAlphaComponent(this.bcG, 0), this.bcI), ColorUtils.compositeColors(this.bcG, this.bcI), ColorUtils.compositeColors(this.bcF, this.bcI)};
    float[] positions = new float[]{0.0F, borderRatio, 0.5F, 0.5F, 1.0F - borderRatio, 1.0F};
    return new LinearGradient(0.0F, (float) rect.top, 0.0F, (float) rect.bottom, colors, positions, Shader.TileMode.CLAMP);
  }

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
