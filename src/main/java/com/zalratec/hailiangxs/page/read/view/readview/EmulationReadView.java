package com.zalratec.hailiangxs.page.read.view.readview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zalratec.hailiangxs.bean.BookBean;
import com.zalratec.hailiangxs.page.read.source.PageSource;

/**
 * Page curl: the paper view's taps, drags and flip animation, drawn as a page folded back along a
 * vertical line. The fold shows the back of the page, mirrored, with a shadow on the page beneath.
 */
public class EmulationReadView extends PaperReadView {

    public EmulationReadView(Context context, BookBean bookBean, PageSource pageSource) {
        super(context, bookBean, pageSource);
    }

    /**
     * For the next page the current page folds away to the left as offsetX goes from 0 to
     * -screenWidth. For the previous page that page unfolds over the current one as offsetX goes
     * from 0 to screenWidth. The folded edge moves twice as fast as the finger.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        boolean next = moveX > touchPoint.x;
        Bitmap folding = next ? curBitmap : nextBitmap;
        Bitmap beneath = next ? nextBitmap : curBitmap;
        // For the next page the edge starts at the right border and moves 2 px per px of offsetX;
        // for the previous page it starts at the left border. With screenWidth 1080 and offsetX
        // -200, edge is 680 and fold is 880.
        float edge = next ? this.screenWidth + 2 * offsetX : -this.screenWidth + 2 * offsetX;
        // The clamp keeps the edge on the screen, so fold stays between 0 and screenWidth.
        edge = Math.max(-this.screenWidth, Math.min(this.screenWidth, edge));
        float fold = (edge + this.screenWidth) / 2;

        canvas.save();
        canvas.clipRect(fold, 0, this.screenWidth, this.screenHeight);
        canvas.drawBitmap(beneath, 0, 0, null);
        canvas.restore();

        canvas.save();
        // Once the edge passes the left border, no front of the folding page is left to draw.
        canvas.clipRect(0, 0, Math.max(0, edge), this.screenHeight);
        canvas.drawBitmap(folding, 0, 0, null);
        canvas.restore();

        // fold minus edge is (screenWidth - edge) / 2, so the back is drawn only while the page is
        // bent at all.
        if (fold > edge) {
            // the back of the folded part: the page mirrored about the fold line
            canvas.save();
            canvas.clipRect(edge, 0, fold, this.screenHeight);
            canvas.scale(-1, 1, fold, 0);
            canvas.drawBitmap(folding, 0, 0, null);
            canvas.drawColor(0x22000000);
            canvas.restore();
            frontShadow.setBounds((int) fold, 0, (int) fold + 30, this.screenHeight);
            frontShadow.draw(canvas);
            backShadow.setBounds((int) fold - 15, 0, (int) fold, this.screenHeight);
            backShadow.draw(canvas);
        }
    }
}
