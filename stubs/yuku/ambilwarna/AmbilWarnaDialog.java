/*
 * Replaces the AmbilWarna colour picker (AmbilWarnaDialog) as the reader calls it. The user picks whether the colour is for the background or the font, sets
 * hue, saturation and brightness, and confirms, resets to the default theme or cancels.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Colour is picked here with three sliders in whole steps (hue in degrees, saturation and
 * brightness in hundredths), unlike AmbilWarna, which picks from a touch square beside a hue bar.
 */
public class AmbilWarnaDialog {

    /** Target of the picked colour, passed to OnAmbilWarnaListener.onOk(dialog, color, tag). */
    private static final int TAG_BACKGROUND = 0;
    private static final int TAG_FONT = 1;

    private final OnAmbilWarnaListener listener;
    private final AlertDialog dialog;
    private final float[] hsv = new float[3];
    private final View preview;
    private int tag = TAG_BACKGROUND;

    public AmbilWarnaDialog(Context context, int color, OnAmbilWarnaListener listener) {
        this.listener = listener;
        Color.colorToHSV(color, hsv);
        int pad = dp(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, 0);

        RadioGroup target = new RadioGroup(context);
        target.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton background = new RadioButton(context);
        background.setId(View.generateViewId());
        background.setText("背景");
        RadioButton font = new RadioButton(context);
        font.setId(View.generateViewId());
        font.setText("字体");
        target.addView(background);
        target.addView(font);
        target.check(background.getId());
        final int fontId = font.getId();
        target.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tag = checkedId == fontId ? TAG_FONT : TAG_BACKGROUND;
            }
        });
        root.addView(target);

        preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 48)));
        addSlider(context, root, "色相", 360, 0, 1f);
        addSlider(context, root, "饱和度", 100, 1, 100f);
        addSlider(context, root, "亮度", 100, 2, 100f);
        updatePreview();

        dialog = new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        AmbilWarnaDialog.this.listener.onOk(AmbilWarnaDialog.this, Color.HSVToColor(hsv), tag);
                    }
                })
                .setNeutralButton("恢复默认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        AmbilWarnaDialog.this.listener.onReset(AmbilWarnaDialog.this);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    /** A labelled bar for one HSV component; hsv[index] = progress / scale. */
    private void addSlider(Context context, LinearLayout root, String label, int max, final int index,
                           final float scale) {
        TextView name = new TextView(context);
        name.setText(label);
        root.addView(name);
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        // The listener is attached only after this call, so hsv keeps the exact starting colour
        // until a slider moves. A move then stores the stepped value, for example saturation 0.456
        // shows as 46 and becomes 0.46.
        bar.setProgress(Math.round(hsv[index] * scale));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hsv[index] = progress / scale;
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(bar);
    }

    private void updatePreview() {
        preview.setBackgroundColor(Color.HSVToColor(hsv));
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Picker callbacks: OK, reset to the default theme, cancel. */
    public interface OnAmbilWarnaListener {
        /** @param tag 0 for the background colour, 1 for the font colour */
        void onOk(AmbilWarnaDialog dialog, int color, int tag);

        void onReset(AmbilWarnaDialog dialog);

        void onCancel(AmbilWarnaDialog dialog);
    }
}
