package app.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import util.AppContext;

import util.DensityUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import span.ForegroundSpan;

/**
 * Builds styled text for TextViews. Small factories return span objects, and the apply and
 * spannable helpers find every match of subText in a text and set each given span over each match.
 * The IgnoreCase variants lowercase both strings before matching but set the spans on the supplied
 * SpannableString, so the displayed text keeps its case. setLogoText puts an image span before the
 * content, and highlightText colors each literal, case-insensitive occurrence.
 */
public class SpanUtils {
  public static StyleSpan boldSpan() {
    return new StyleSpan(Typeface.BOLD);
  }

  public static ForegroundSpan foregroundSpanOf(int data){
    return new ForegroundSpan(data);
  }

  /**
   * reg is compiled as a regex. text supplies the match positions and spannable receives the
   * spans, so the two must have the same length. Example: text "a-b-a" with reg "a" gives the
   * ranges 0–1 and 4–5.
   */
  private static SpannableString applySpans(SpannableString spannable,String text, String reg, Object[] spans) {
    Matcher matcher = Pattern.compile(reg).matcher(text);
    while (matcher.find()) {
      int beginIndex = matcher.start();
      int endIndex = matcher.end();
      for (Object span : spans) {
        // Every span in the array is applied to each match range. A span object holds one range,
        // so later matches get a wrapper of it.
        spannable.setSpan(spannable.getSpanStart(span) < 0 ? span : CharacterStyle.wrap((CharacterStyle) span), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    // Returns the same SpannableString that was passed in, now carrying the added spans.
    return spannable;
  }

  /**
   * 前景色
   */
  public static ForegroundColorSpan colorSpan(int color) {
    return new ForegroundColorSpan(color);
  }

  public static AbsoluteSizeSpan absoluteSizeSpan(int size) {
    return new AbsoluteSizeSpan(size, true);
  }

  public static AbsoluteSizeSpan absoluteSizeSpanNoScale(int size) {
    return new AbsoluteSizeSpan(size, false);
  }

  /**
   * 字体形态 caution:字体粗体或者其它的字形，需要当前TextView的字体样式支持
   */
  public static StyleSpan normalStyleSpan() {
    return new StyleSpan(Typeface.NORMAL);
  }

  public static UnderlineSpan underlineSpan() {
    return new UnderlineSpan();
  }

  /**
   * 在TextView前面部分展示图片icon
   */
  public static void setLogoText(TextView textView, int iconId, float widthDp, float heightDp, String content) {
    // The bitmap is decoded with the view's resources and wrapped with the application's
    // resources; the dp bounds then fix its drawn size, whatever the bitmap's own pixel size.
    Resources res = textView.getContext().getResources();
    Bitmap bitmapIcon = BitmapFactory.decodeResource(res, iconId);
    Drawable imageDrawable = new BitmapDrawable(AppContext.getContext().getResources(), bitmapIcon);
    imageDrawable.setBounds(0, 0, DensityUtil.dpToPx(widthDp), DensityUtil.dpToPx(heightDp));
    AlignedImageSpan spanImage = new AlignedImageSpan(imageDrawable, AlignedImageSpan.alignCenter);
    // The four placeholder characters lie under the image span and show as the icon; content and
    // then the view's existing text are added after them.
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("logo");
    // Only the placeholder is covered: with INCLUSIVE_EXCLUSIVE, text appended at the end stays
    // outside the image span.
    spannableStringBuilder.setSpan(spanImage, 0, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    spannableStringBuilder.append(content);
    spannableStringBuilder.append(textView.getText());
    textView.setText(spannableStringBuilder);
  }

  public static void setLogoTextSquare(TextView textView, int iconId, int sizeSquare, String content) {
    // Square variant that uses one dp size for both width and height.
    setLogoText(textView, iconId, sizeSquare, sizeSquare, content);
  }

  public static SpannableString highlightText(int color, String content, String condition) {
    String lowerContent=content.toLowerCase();
    // condition is matched literally. Match offsets from the lowercased text are applied to the
    // original, so they assume lowercasing keeps the length.
    condition=condition.toLowerCase();

    Pattern p = Pattern.compile(Pattern.quote(condition));
    Matcher m = p.matcher(lowerContent);

    SpannableString s = new SpannableString(content);
    while (m.find()) {
      int start = m.start();
      int end = m.end();
      // Example: content "Hello hello" with condition "HE" gets colored ranges 0–2 and 6–8, each
      // with a new span.
      s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    return s;
  }

  /**
   * Matching ignores case only because both strings are lowercased. subText is still a regex, so
   * characters such as '.' or '(' do not match themselves.
   */
  public static SpannableString applySpansIgnoreCase(SpannableString originalSpannable, String originalText, String subText, Object... spans) {
    originalText = originalText.toLowerCase();
    subText = subText.toLowerCase();
    return applySpans(originalSpannable, originalText,subText, spans);
  }

  public static SpannableString spannableIgnoreCase(String originalText, String subText, Object... spans) {
    SpannableString spannable = new SpannableString(originalText);
    return applySpansIgnoreCase(spannable, originalText, subText, spans);
  }

  /**
   * Matches subText as a case-sensitive regex against originalText.
   */
  public static SpannableString applySpansExact(SpannableString originalSpannable, String originalText, String subText, Object... spans) {
    return applySpans(originalSpannable, originalText,subText, spans);
  }

  public static SpannableString spannableExact(String originalText, String subText, Object... spans) {
    SpannableString spannable = new SpannableString(originalText);
    return applySpansExact(spannable, originalText,subText, spans);
  }
}
