/*
 * Draws a corner ribbon: a filled triangle with a label written along its diagonal. onMeasure
 * stores width and height in fields, and draw builds both the triangle and the text path from
 * width alone, so measuring must happen before drawing. The background paint takes cornerBgColor
 * and the text paint takes cornerTextColor, with its size set to 18 in init. The label is centred
 * on the middle of the diagonal and falls back to "VIP" when no text is set.
 */
package com.lanvezo.ott.epg.ui.home.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.epg.R;

public class CornerTextView extends View {

    public int width;
    public int height;

    public String cornerText;
    public int cornerTextSize;
    public int cornerTextColor;
    public int cornerBgColor;
    public int cornerSize;

    //默认宽度
    public final int DEFAULT_WIDTH = 50;

    /**
     * Like DEFAULT_WIDTH, a raw pixel count (not dp) that measureSize falls back to for
     * wrap_content or unspecified heights.
     */
    public final int DEFAULT_HEIGHT = 50;


    //背景的画笔
    public Paint mBgPaint;

    //三角形路径，用于绘制背景
    public Path path;

    //直线路径，用来填充文字
    public Path textPath;

    //文字画笔
    public Paint mTextPaint;

    public CornerTextView(Context context) {
        this(context, null);
    }

    public CornerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here with null attrs or style 0. getAttrs must run before init
     * because init copies cornerTextColor and cornerBgColor into the paints.
     */
    public CornerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        getAttrs(context, attrs);
        init();
    }

    private void getAttrs(Context context, AttributeSet attrs) {
        // Attributes missing from the XML fall back to the defaults below: 20 px text size, 50 px
        // corner size, and the colorWhite and colorRed resources. cornerText stays null when
        // unset.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.cornerTextView);
        cornerTextColor = array.getColor(R.styleable.cornerTextView_cornerTextColor,
                getResources().getColor(R.color.colorWhite));

        cornerTextSize = array.getDimensionPixelSize(R.styleable.cornerTextView_cornerTextSize,20);

        cornerText = array.getString(R.styleable.cornerTextView_cornerText);

        cornerBgColor = array.getColor(R.styleable.cornerTextView_cornerBgColor,
                getResources().getColor(R.color.colorRed));

        cornerSize = array.getDimensionPixelSize(R.styleable.cornerTextView_corner_Size,50);

        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be read again.
        array.recycle();
    }

    private void init() {
        //初始化文字相关画笔
         mTextPaint = new Paint();
         mTextPaint.setColor(cornerTextColor);
         mTextPaint.setTextSize(18);
         mTextPaint.setStyle(Paint.Style.STROKE);
         mTextPaint.setTextAlign(Paint.Align.CENTER);
         mTextPaint.setAntiAlias(true);

         //初始化背景画笔
         mBgPaint = new Paint();
         mBgPaint.setColor(cornerBgColor);

        //绘制背景的路径
        path = new Path();
        textPath = new Path();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is called first, but setMeasuredDimension replaces its result. width and
        // height are kept in fields because draw needs them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measureSize(widthMeasureSpec,DEFAULT_WIDTH);
        height = measureSize(heightMeasureSpec,DEFAULT_HEIGHT);

        setMeasuredDimension(width, height);
    }

    //测量尺寸
    private int measureSize(int measureSpec, int defaultSize) {

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        int result = 0;

        // EXACTLY takes the given size, AT_MOST caps the default by it, and UNSPECIFIED takes the
        // default. Example: wrap_content in a 200 px parent arrives as AT_MOST 200, giving
        // min(200, 50) = 50, while an AT_MOST of 30 gives 30.
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, defaultSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
        }
        return result;
    }


    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // With zero padding the points are (0,0), (width,0) and (width,width): the upper-right
        // half of a width-by-width square, closed back along its diagonal.
        path.moveTo(-paddingRight,paddingTop);//起点
        path.lineTo(width-paddingRight,paddingTop);//第一条线
        path.lineTo(width+paddingTop,width-paddingRight);//第二条线
        path.close();//第三条线

        canvas.drawPath(path,mBgPaint);

        // The text path follows the same diagonal from top-left to bottom-right, so the label runs
        // downward at 45 degrees. Drawing it with the text paint in STROKE style also draws that
        // line.
        textPath.moveTo(-paddingRight,paddingTop);
        textPath.lineTo(width+paddingTop,width-paddingRight);
        canvas.drawPath(textPath,mTextPaint);

        // The vertical offset of -3 lifts the text baseline 3 px off the diagonal line. Without a
        // corner text the label is "VIP".
        canvas.drawTextOnPath(cornerText != null ? cornerText : "VIP", textPath, 0, -3, mTextPaint);
    }

    public String getCornerText() {
        return cornerText;
    }

    /**
     * Only stores the text. Nothing here calls invalidate, so the new label shows at the next
     * redraw.
     */
    public void setCornerText(String cornerText) {
        this.cornerText = cornerText;
    }

}
