package com.alneria.aogeya.utils;

import android.graphics.PointF;

public class BezierUtil {
    /**
     * 二阶贝塞尔曲线 返回二阶贝塞尔曲线点的坐标
     * @param t   曲线长度比例
     * @param p0  起始点
     * @param p1  第1个控制点
     * @param p2  结束点
     */
    public static PointF CalculateBezierPointForQuadratic(float t, PointF p0,
                                                          PointF p1, PointF p2)
    {
        // Quadratic Bezier: (1-t)²·p0 + 2t(1-t)·p1 + t²·p2. t=0 gives p0 and t=1 gives p2; t=0.5
        // weights the points 0.25, 0.5, 0.25. t is not clamped, and a new PointF is returned each
        // call.
        PointF point = new PointF();
        float temp = 1 - t;
        point.x = (float) (Math.pow(temp, 2) * p0.x + 2 * t * temp * p1.x + Math.pow(t, 2) * p2.x);
        point.y = (float) (Math.pow(temp, 2) * p0.y + 2 * t * temp * p1.y + Math.pow(t, 2) * p2.y);

        return point;
    }

    /**
     * 三阶贝塞尔曲线 返回三阶贝塞尔曲线点的坐标
     * @param t   曲线长度比例
     * @param p0  起始点
     * @param p1  第1个控制点
     * @param p2  第2个控制点
     * @param p3  结束点
     */
    public static PointF CalculateBezierPointForCubic(float t, PointF p0,
                                                      PointF p1, PointF p2, PointF p3) {
        // Cubic weights (1-t)³, 3t(1-t)², 3t²(1-t) and t³ always sum to 1; at t=0.5 they are
        // 0.125, 0.375, 0.375, 0.125.
        PointF point = new PointF();
        float temp = 1 - t;
        point.x = (float) (p0.x * Math.pow(temp, 3) +
                3 * p1.x * t * Math.pow(temp, 2) +
                3 * p2.x * Math.pow(t, 2) * temp +
                p3.x * Math.pow(t, 3));
        point.y = (float) (p0.y * Math.pow(temp, 3) +
                3 * p1.y * t * Math.pow(temp, 2) +
                3 * p2.y * Math.pow(t, 2) * temp +
                p3.y * Math.pow(t, 3));
        return point;
    }
}
