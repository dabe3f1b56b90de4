package co.valmera.app.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that shows only its first trimLength characters until it is expanded. toggle() folds
 * an expanded text and unfolds a folded one. isCollapsed() is true while the text is folded,
 * which its caller labels "Read More".
 */
public class ExpandableTextView extends TextView {

    /**
     * This is a single character, so a folded text is trimLength + 1 characters long.
     */
    private static final String ELLIPSIS = "\u2026";

    // Set by TextView's constructor before the fields below are initialised.
    private CharSequence originalText;
    /**
     * These initialisers run after TextView's constructor, which sees 0 and false here and so
     * shows its text whole. Text set from XML stays untrimmed until the next setText,
     * setTrimLength or toggle.
     */
    private int trimLength = 150;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The full text is kept before trimming, so getOriginalLength and toggle work on all of
        // it.
        originalText = text;
        super.setText(displayedText(), type);
    }

    public int getTrimLength() {
        return trimLength;
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        // Re-trims at once, and 0 or less turns trimming off. The text is re-shown as NORMAL,
        // whatever buffer type the last setText asked for.
        super.setText(displayedText(), BufferType.NORMAL);
    }

    /**
     * Gives the length of the whole text, not the shown part, and 0 for null.
     */
    public int getOriginalLength() {
        return originalText == null ? 0 : originalText.length();
    }

    public boolean isCollapsed() {
        // Also true for a short text that was never trimmed.
        return !expanded;
    }

    public void toggle() {
        // On a text no longer than trimLength, this flips the state but shows the same text.
        expanded = !expanded;
        super.setText(displayedText(), BufferType.NORMAL);
    }

    private CharSequence displayedText() {
        if (originalText == null || expanded || trimLength <= 0 || originalText.length() <= trimLength) {
            return originalText;
        }
        // With trimLength 150 and a 200-character text, this shows characters 0 to 149 plus the
        // ellipsis, 151 in all. The + makes a plain String, so spans are lost while folded.
        return originalText.subSequence(0, trimLength) + ELLIPSIS;
    }
}
