/*
 * Computes the size a video view should take from the parent's measure specs and the video's pixel
 * size, rotation, sample aspect ratio and resize mode. Callers set the public input fields, call
 * measure, then read measuredWidth and measuredHeight. When both specs are AT_MOST, the resize
 * mode decides how the aspect ratio meets the bounds. Otherwise the specs decide, and the video's
 * shape is kept within any EXACTLY or AT_MOST limit.
 */
package app.player.ui;

import android.view.View;

import java.lang.ref.WeakReference;

public final class AspectRatioMeasurer
{
    public int videoWidth;
    public int videoHeight;
    // 0 fits inside the bounds, 1 fills them, 3 keeps the measure specs as they are,
    // 4 and 5 fit a 16:9 or 4:3 frame; other values fit without growing past the video size
    public int resizeMode = 0;
    /**
     * Only 90 and 270 count as rotated. They swap the two specs before measuring and select the
     * portrait 9:16 or 3:4 ratios for modes 4 and 5.
     */
    public int videoRotation;
    /**
     * Sample aspect ratio, applied only when both parts are positive and only where both specs are
     * AT_MOST; for example 720x576 with 16:15 gives 1.25 * 16 / 15 = 1.333.
     */
    public int sarNum;
    public int sarDen;
    /**
     * Results of the last measure call; with resize mode 3 they hold the raw measure specs, mode
     * bits included.
     */
    public int measuredWidth;
    public int measuredHeight;

    public AspectRatioMeasurer(View view)
    {
        new WeakReference<>(view);
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Swapping the specs lets a quarter-turned video be fitted with its own width and height,
        // so the results come out in that swapped orientation.
        if (videoRotation == 90 || videoRotation == 270)
        {
            int spec = heightMeasureSpec;
            heightMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = spec;
        }
        // Starting from the raw specs is what makes mode 3 return them unchanged.
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;
        // Fallback for a video whose size is not yet known, that is, either side 0 or less.
        int defaultWidth = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int defaultHeight = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (resizeMode != 3) {
            float aspectRatio;
            if (videoWidth > 0 && videoHeight > 0) {
                int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
                // From here on, the spec variables hold only pixel sizes.
                widthMeasureSpec = View.MeasureSpec.getSize(widthMeasureSpec);
                int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
                heightMeasureSpec = View.MeasureSpec.getSize(heightMeasureSpec);
                // Integer.MIN_VALUE equals MeasureSpec.AT_MOST, so this branch runs only when both
                // sides are upper limits.
                if (widthSpecMode == Integer.MIN_VALUE && heightSpecMode == Integer.MIN_VALUE)
                {
                    float specAspectRatio = ((float) widthMeasureSpec) / heightMeasureSpec;
                    switch (resizeMode) {
                        case 4:
                            aspectRatio = (videoRotation == 90 || videoRotation == 270) ? 0.5625F : 1.7777778F;
                            break;
                        case 5:
                            aspectRatio = (videoRotation == 90 || videoRotation == 270) ? 0.75F : 1.3333334F;
                            break;
                        default:
                            aspectRatio = ((float) videoWidth) / videoHeight;
                            if (sarNum > 0 && sarDen > 0)
                                aspectRatio = (aspectRatio * sarNum) / sarDen;
                            break;
                    }
                    // True when the video's shape is wider than the bounds' shape, for example a
                    // 16:9 video in 4:3 bounds.
                    boolean shouldBeWider = aspectRatio > specAspectRatio;

                    switch (resizeMode)
                    {
                        // Fill: scale until both sides cover the bounds, so one side overflows;
                        // 640x480 in 1920x1080 gives 1920x1440.
                        case 1:
                            if (shouldBeWider)
                            {
                                width = (int) (heightMeasureSpec * aspectRatio);
                                height = heightMeasureSpec;
                            } else {
                                height = (int) (widthMeasureSpec / aspectRatio);
                                width = widthMeasureSpec;
                            }
                            break;
                        // Fit: scale until one side touches the bounds; 640x480 in 1920x1080 gives
                        // 1440x1080.
                        case 0:
                        case 4:
                        case 5:
                            if (shouldBeWider)
                            {
                                height = (int) (widthMeasureSpec / aspectRatio);
                                width = widthMeasureSpec;
                            } else
                            {
                                width = (int) (heightMeasureSpec * aspectRatio);
                                height = heightMeasureSpec;
                            }
                            break;
                        // The limiting side is capped at the video's own size, so 640x480 in
                        // 1920x1080 stays 640x480.
                        default:
                            if (shouldBeWider)
                            {
                                width = Math.min(videoWidth, widthMeasureSpec);
                                height = (int) (width / aspectRatio);
                            } else
                            {
                                height = Math.min(videoHeight, heightMeasureSpec);
                                width = (int) (height * aspectRatio);
                            }
                            break;
                    }
                } else
                {
                    // 1073741824 equals MeasureSpec.EXACTLY. With both sides fixed, the side too
                    // long for the video's shape is shrunk; 640x480 in exact 1920x1080 gives
                    // 1440x1080.
                    if (widthSpecMode == 1073741824 && heightSpecMode == 1073741824)
                    {
                        width = widthMeasureSpec;
                        height = heightMeasureSpec;
                        if (videoWidth * height < width * videoHeight)
                        {
                            width = (videoWidth * height) / videoHeight;
                        } else if (videoWidth * height > width * videoHeight)
                        {
                            height = (videoHeight * width) / videoWidth;
                        }
                    } else if (widthSpecMode == 1073741824)
                    {
                        // Width is fixed and height follows the video's shape. If height is
                        // AT_MOST and the scaled value passes its limit, the limit is kept
                        // instead.
                        width = widthMeasureSpec;
                        height = heightMeasureSpec;
                        int scaledHeight = (videoHeight * width) / videoWidth;
                        if (heightSpecMode != Integer.MIN_VALUE || scaledHeight <= height)
                        {
                            height = scaledHeight;
                        }
                    } else if (heightSpecMode == 1073741824)
                    {
                        // Mirror of the fixed-width case, with height fixed and width scaled and
                        // capped by an AT_MOST width.
                        width = widthMeasureSpec;
                        height = heightMeasureSpec;
                        int scaledWidth = (videoWidth * height) / videoHeight;
                        if (widthSpecMode != Integer.MIN_VALUE || scaledWidth <= width)
                        {
                            width = scaledWidth;
                        }
                    } else
                    {
                        // Neither side is exact, so start from the video's own size, shrink to the
                        // height limit, then to the width limit, keeping the shape each time.
                        int scaledWidth;
                        if (heightSpecMode == Integer.MIN_VALUE && videoHeight > heightMeasureSpec)
                        {
                            scaledWidth = (heightMeasureSpec * videoWidth) / videoHeight;
                            height = heightMeasureSpec;
                        } else
                        {
                            scaledWidth = videoWidth;
                            height = videoHeight;
                        }
                        if (widthSpecMode == Integer.MIN_VALUE && scaledWidth > widthMeasureSpec)
                        {
                            height = (videoHeight * widthMeasureSpec) / videoWidth;
                            width = widthMeasureSpec;
                        } else
                        {
                            width = scaledWidth;
                        }
                    }
                }
            } else {
                // View.getDefaultSize gives the spec size for AT_MOST and EXACTLY, and the video
                // dimension for UNSPECIFIED.
                width = defaultWidth;
                height = defaultHeight;
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }
}
