/*
 * Rotates a view around the X, Y or Z axis with a Camera, moving from fromDegrees to toDegrees
 * while shifting along Z by a share of depth. initialize creates the Camera, which
 * applyTransformation then uses to build each frame's matrix. That matrix is shifted so the turn
 * happens around (centerX, centerY).
 */
package com.ralvebex.tech.ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3d翻转动画
 */
public class Rotate3dAnimation extends Animation {

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depth;
    private final boolean reverse;
    private Camera camera;

    /**
     * 沿着X轴旋转
     */
    public static final Byte AXIS_X = 0,

            /**
             * 沿着Y轴旋转
             */
    AXIS_Y = 1,
            /**
             * 沿着Z轴旋转
             */
    AXIS_Z = 2;


    /**
     * Compared with equals: AXIS_X and AXIS_Y select those axes, and null or any other value
     * rotates around Z.
     */
    private Byte axis;

    /**
     * 创建3D动画对象
     *
     * @param fromDegrees 开始角度
     * @param toDegrees   结束角度
     * @param centerX     在X轴上的偏移量（缩放因子*原始控件宽度）
     * @param centerY     在Y轴上的偏移量（缩放因子*原始控件高度）
     * @param depth       z轴深度(越大越接近用户,越小越远离用户)
     * @param reverse     是否反转
     */
    public Rotate3dAnimation(float fromDegrees, float toDegrees,
                             float centerX, float centerY,
                             float depth, Byte axis,
                             boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.axis = axis;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The angle is linear in interpolatedTime, so going from 0 to 90 at time 0.5 gives 45
        // degrees.
        float degrees = fromDegrees
                + (toDegrees - fromDegrees) * interpolatedTime;
        final Matrix matrix = t.getMatrix();

        // save and restore keep each frame's camera changes from piling up across frames.
        camera.save();
        if (reverse) {
            // With reverse, the Z offset grows from 0 to depth; otherwise it shrinks, so depth 300
            // at time 0.25 gives 225.
            camera.translate(0, 0, depth * interpolatedTime);
        } else {
            camera.translate(0, 0, depth * (1 - interpolatedTime));
        }
        if (AXIS_X.equals(axis)) {
            camera.rotateX(degrees);
        } else if (AXIS_Y.equals(axis)) {
            camera.rotateY(degrees);
        } else {
            camera.rotateZ(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin first and back afterwards makes (centerX, centerY) the
        // rotation center instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
