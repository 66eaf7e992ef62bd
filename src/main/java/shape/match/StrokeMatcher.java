/*
 * Scores a drawn stroke against rectangle or oval templates by drawing both into a 28x28 bitmap
 * and counting pixel colors. The constructor normalizes the stroke once and counts its red pixels
 * in each half. matchTemplate gets or builds the cached templates, rotates each one through 18
 * angles, and calls extractFeatures for each pose; extractFeatures copies the constructor's counts
 * into every MatchResult. The single Paint is shared state, and each drawing step sets its color
 * first.
 */
package shape.match;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import templates.cache.TemplateCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StrokeMatcher {

    public final Path strokePath;
    public float pathLength;
    public int pixelCount;
    public int topPixels;
    public int bottomPixels;
    public int leftPixels;
    public int rightPixels;
    public Paint paint;

    public StrokeMatcher(Path path) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        strokePath = PathUtils.normalizePath(path);

        // 分析笔画总量（包括笔画粗细）
        pathLength = new PathMeasure(strokePath, false).getLength();
        Bitmap bitmap = Bitmap.createBitmap(28, 28, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        paint.setColor(Color.RED);
        canvas.drawPath(strokePath, paint);
        int[] pixels = new int[28 * 28];
        bitmap.getPixels(pixels, 0, 28, 0, 0, 28, 28);
        // Only pixels exactly equal to red are counted. Index 392 and above is the bottom half,
        // and column 14 and above is the right half. So i=420, which is row 15 and column 0,
        // counts as bottom and left.
        for (int i = 0; i < pixels.length; i++) {
            boolean isRed = pixels[i] == Color.RED;
            if (isRed) {
                pixelCount++;
                if (i < (pixels.length / 2)) {
                    topPixels++;
                } else {
                    bottomPixels++;
                }
                if ((i % 28) < (28 / 2)) {
                    leftPixels++;
                } else {
                    rightPixels++;
                }
            }
        }
    }

    /**
     * The parameter strokePath shadows the field, and matchTemplate passes the field. Only the
     * 28x28 area is sampled, so both paths must already lie inside it.
     */
    public final MatchResult extractFeatures(Path templatePath, Path strokePath) {
        // 分析笔画总量（包括笔画粗细）
        Bitmap bitmap = Bitmap.createBitmap(28, 28, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        paint.setColor(Color.BLACK);
        canvas.drawPath(templatePath, paint);
        int[] pixels = new int[28 * 28];
        bitmap.getPixels(pixels, 0, 28, 0, 0, 28, 28);
        // strokePixels counts the template's own black pixels on the new transparent bitmap. It is
        // the divisor for emptyRatio and for the gray share.
        int strokePixels = 0;
        for (int pixel : pixels) {
            boolean isBlack = (pixel == Color.BLACK);
            if (isBlack) {
                strokePixels++;
            }
        }

        // 半透明白色叠在黑色上呈灰色，即两条路径重合的像素
        paint.setColor(0x80FFFFFF);
        canvas.drawPath(strokePath, paint);
        pixels = new int[28 * 28];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, 28, 28);

        MatchResult result = new MatchResult();
        int grayCount = 0;
        float overlapPixels = 0;
        float emptyPixels = 0;
        // After the second draw, exact gray marks stroke on top of template. Pixels still equal to
        // the translucent white are stroke on empty background, and black that remains is template
        // the stroke missed.
        for (int pixel : pixels) {
            if (pixel == 0xFF808080) {
                grayCount++;
            } else if (pixel == 0x80FFFFFF) {
                overlapPixels++;
            } else if (pixel == Color.BLACK) {
                emptyPixels++;
            }
        }
        result.grayCount = grayCount;
        // This is float division, so a pixelCount or strokePixels of zero yields NaN or Infinity
        // rather than throwing.
        result.overlapRatio = (overlapPixels / pixelCount);
        result.emptyRatio = (emptyPixels / strokePixels);
        float overlapLeak = 1.0f - result.emptyRatio + 1 - result.overlapRatio;
        // For strokePixels 100, gray 60, empty 40, pixelCount 80 and 20 off-template pixels: (0.6
        // + 0.6 + 0.75) / 3 = 0.65.
        result.score = (grayCount / (float) strokePixels + overlapLeak) / 3;
        result.leftCount = leftPixels;
        result.topCount = topPixels;
        result.rightCount = rightPixels;
        result.bottomCount = bottomPixels;
        result.pathLength = pathLength;
        return result;
    }

    /**
     * Returns the pose with the highest grayCount across all templates and angles. Its
     * averageScore is set to the mean score of every pose tried, which for rectangles is 12 x 18 =
     * 216 poses.
     */
    public MatchResult matchTemplate(ShapeType shapeType) {
        final int offsetIncrement = 1;
        List<MatchResult> results = new ArrayList<>();
        List<Template> templates = null;
        if (shapeType == ShapeType.RECT) {
            templates = TemplateCache.rectTemplates;
        } else if (shapeType == ShapeType.OVAL) {
            templates = TemplateCache.ovalTemplates;
        }
        // 模板尚未缓存时才生成
        if (templates == null) {
            if (shapeType == ShapeType.RECT) {
                TemplateCache.rectTemplates = new ArrayList<>();
            } else if (shapeType == ShapeType.OVAL) {
                TemplateCache.ovalTemplates = new ArrayList<>();
            }
            RectF bounds = new RectF(0.0f, 0.0f, 28.0f, 28.0f);
            // 模板左右各内缩 1 ~ 12 个像素
            int offsetCount = 12;
            // Each pass moves both sides in by 1 before adding, so templates go from x 1..27 down
            // to x 12..16, always at full height. Since rotatePath normalizes again, the inset
            // changes the aspect ratio, not the position.
            for (int i = 0; i < offsetCount; i++) {
                Template template = new Template();
                bounds.left += offsetIncrement;
                bounds.right -= offsetIncrement;
                if (shapeType == ShapeType.RECT) {
                    template.path.addRect(bounds, Path.Direction.CW);
                    TemplateCache.rectTemplates.add(template);
                } else if (shapeType == ShapeType.OVAL) {
                    template.path.addOval(bounds, Path.Direction.CW);
                    TemplateCache.ovalTemplates.add(template);
                }
                // Ranges from 1/28 to 12/28 and is copied into each result's offset.
                template.normalizedLeft = bounds.left / 28.0f;
            }
            if (shapeType == ShapeType.RECT) {
                templates = TemplateCache.rectTemplates;
            } else if (shapeType == ShapeType.OVAL) {
                templates = TemplateCache.ovalTemplates;
            }
        }
        for (Template template : templates) {
            // 为了实现笔画旋转实现所需维度变化
            int angleCount = 18;
            for (int i = 0; i < angleCount; i++) {
                MatchResult result;
                // Angles run from 0 to 170 in steps of 10. Rectangles and ovals look the same
                // after a half turn, so 180 and beyond would only repeat poses.
                int angle = i * 10;
                Path rotatedTemplatePath = PathUtils.rotatePath(template.path, angle);
                result = extractFeatures(rotatedTemplatePath, strokePath);
                result.angle = angle;
                result.offset = template.normalizedLeft;
                results.add(result);
                // 椭圆笔画只需要遍历一次偏移 0 即可
                if (shapeType == ShapeType.OVAL && template.normalizedLeft == 0) {
                    break;
                }
            }
        }
        // Collections.max uses compareTo, so the winner is chosen by grayCount, not by score.
        MatchResult bestResult = Collections.max(results);
        bestResult.averageScore = averageScore(results);
        return bestResult;
    }

    /**
     * A plain mean of the scores. An empty list gives 0/0, which is NaN for floats.
     */
    public final float averageScore(List<MatchResult> results) {
        float total = 0;
        for (MatchResult result : results) {
            total += result.score;
        }
        return total / results.size();
    }
}
