/*
 * Keeps an EditText's spannable content in step with an HTML form and a linear undo history. Every
 * text edit passes through one TextWatcher, which does four things: it gives inserted text the
 * pending bold and underline flags, continues a list prefix after a typed new line, snapshots the
 * text and reports the HTML. Selection changes reload those flags from the spans at the cursor and
 * report the active decorations. Toggles change spans directly and list commands replace line
 * prefixes. The restoring flag keeps nested edits and history restores out of the watcher. The
 * loading flag keeps text from setHtml and from prefix commands free of typing styles.
 */
package com.fenrevik.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rich text editor: an EditText whose content is a Spannable, read and written as HTML
 * (Html.toHtml / Html.fromHtml). Bold/underline are spans, lists are "• " / "1. " line prefixes,
 * images are ImageSpans whose source is the image URL.
 */
public class RichEditor extends EditText {

    public enum Type {
        BOLD,
        UNDERLINE,
        ORDEREDLIST,
        UNORDEREDLIST
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    public interface OnDecorationStateListener {
        void onStateChangeListener(String text, List<Type> types);
    }

    private static final String BULLET = "\u2022 ";
    private static final Pattern NUMBER = Pattern.compile("^(\\d+)\\. ");

    private OnTextChangeListener textChangeListener;
    private OnDecorationStateListener decorationStateListener;
    // styles given to text typed at an empty selection
    private boolean typingBold;
    private boolean typingUnderline;
    /**
     * Snapshots of the text, oldest first. historyIndex points at the one shown, and entries after
     * it are redo steps until the next record drops them.
     */
    private final List<CharSequence> history = new ArrayList<>();
    private int historyIndex = -1;
    /**
     * Set while the watcher makes its own edits or restore sets old text, so the watcher skips
     * them and record adds no entry.
     */
    private boolean restoring;
    /**
     * Set while text comes from HTML or a list prefix is replaced, so the watcher gives that text
     * no typing style and adds no list prefix; the change is still recorded.
     */
    private boolean loading;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            private int insertStart;
            private int insertCount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // afterTextChanged only gets the Editable, so the inserted range is kept here for
                // it.
                insertStart = start;
                insertCount = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (restoring) {
                    return;
                }
                // Set before styling and inserting a prefix: s.insert re-enters this watcher,
                // which then returns at once, so the prefix takes no typing style and adds no
                // history entry of its own.
                restoring = true;
                int end = insertStart + insertCount;
                if (insertCount > 0 && !loading) {
                    styleRange(s, Type.BOLD, insertStart, end, typingBold);
                    styleRange(s, Type.UNDERLINE, insertStart, end, typingUnderline);
                    // a new line inside a list line gets the next prefix
                    if (insertCount == 1 && s.charAt(insertStart) == '\n') {
                        // Example: Enter typed at the end of the line "2. apple" puts '\n' at
                        // insertStart, whose line starts at "2. ", so "3. " is inserted right
                        // after the new line.
                        String prefix = nextPrefix(s, lineStart(s, insertStart));
                        if (prefix != null) {
                            s.insert(end, prefix);
                        }
                    }
                }
                restoring = false;
                // Recorded after restoring is cleared, so the typed text and any prefix added for
                // it form one history entry.
                record();
                if (textChangeListener != null) {
                    textChangeListener.onTextChange(getHtml());
                }
            }
        });
        // Records the empty start text as entry 0, so the first edit can be undone.
        record();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
        decorationStateListener = listener;
    }

    public String getHtml() {
        return Html.toHtml(getText());
    }

    public void setHtml(String html) {
        // Every img gets the same gray placeholder; the source string stays on the ImageSpan, so
        // getHtml writes it back.
        Spanned spanned = Html.fromHtml(html == null ? "" : html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return placeholder();
            }
        }, null);
        // fromHtml ends paragraphs with new lines; drop the trailing ones
        int end = spanned.length();
        // Example: "a\n\n" is cut to "a", so a load followed by getHtml does not gain new lines
        // each time.
        while (end > 0 && spanned.charAt(end - 1) == '\n') {
            end--;
        }
        // History is emptied before setText so the watcher records the loaded text as entry 0, and
        // undo cannot go back past it.
        history.clear();
        historyIndex = -1;
        loading = true;
        setText(spanned.subSequence(0, end));
        loading = false;
    }

    public void setEditorFontSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setEditorFontColor(int color) {
        setTextColor(color);
    }

    public void setEditorBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setPlaceholder(String placeholder) {
        setHint(placeholder);
    }

    public void focusEditor() {
        requestFocus();
    }

    public void scrollToBottom() {
        setSelection(getText().length());
    }

    public void setBold() {
        toggle(Type.BOLD);
    }

    public void setUnderline() {
        toggle(Type.UNDERLINE);
    }

    public void setBullets() {
        setPrefix(false);
    }

    public void setNumbers() {
        setPrefix(true);
    }

    /** Inserts the image at the cursor: an ImageSpan whose source (written as img src) is the url. */
    public void insertImage(String url, String alt) {
        // The object replacement character is the one character the ImageSpan draws over.
        SpannableStringBuilder image = new SpannableStringBuilder("\uFFFC");
        image.setSpan(new ImageSpan(placeholder(), url), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With no cursor the selection is -1, so clamping to 0 puts the image at the start; a
        // non-empty selection is replaced. The change goes through the watcher, so it is recorded.
        getText().replace(Math.max(getSelectionStart(), 0), Math.max(getSelectionEnd(), 0), image);
    }

    public void undo() {
        // Entry 0 is the oldest snapshot; undo stops there.
        if (historyIndex > 0) {
            restore(--historyIndex);
        }
    }

    public void redo() {
        if (historyIndex < history.size() - 1) {
            restore(++historyIndex);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (history == null) {
            return; // called from the super constructor
        }
        Editable text = getText();
        // The typing flags follow the text at the new cursor or selection, so a style toggled at
        // an empty cursor is dropped once the cursor moves.
        typingBold = hasStyle(text, Type.BOLD, selStart, selEnd);
        typingUnderline = hasStyle(text, Type.UNDERLINE, selStart, selEnd);
        notifyDecoration();
    }

    private void toggle(Type type) {
        Editable text = getText();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        // The new state is the inverse of the typing flag, which onSelectionChanged has already
        // set from the selection's spans.
        boolean on = type == Type.BOLD ? !typingBold : !typingUnderline;
        if (type == Type.BOLD) {
            typingBold = on;
        } else {
            typingUnderline = on;
        }
        // At an empty cursor only the flag changes, for the next typed text. Span changes do not
        // reach the TextWatcher, so this branch records and notifies itself.
        if (start >= 0 && start < end) {
            styleRange(text, type, start, end, on);
            record();
            if (textChangeListener != null) {
                textChangeListener.onTextChange(getHtml());
            }
        }
        notifyDecoration();
    }

    /** Gives [start,end) the style (on) or takes it away (off), merging touching spans. */
    private static void styleRange(Spannable text, Type type, int start, int end, boolean on) {
        // The search reaches one character past each side, so spans that end at start or begin at
        // end are merged. Example: with on, bold [2,5) and a new range [5,8) become one span
        // [2,8). With off, clearing [3,4) inside bold [2,6) leaves [2,3) and [4,6).
        Object[] spans = text.getSpans(Math.max(start - 1, 0), Math.min(end + 1, text.length()), spanClass(type));
        int from = start;
        int to = end;
        for (Object span : spans) {
            // StyleSpans of other styles, such as italic, are left alone.
            if (type == Type.BOLD && ((StyleSpan) span).getStyle() != Typeface.BOLD) {
                continue;
            }
            int s = text.getSpanStart(span);
            int e = text.getSpanEnd(span);
            // Skips spans the widened search found that neither overlap nor touch [start,end).
            if (e < start || s > end) {
                continue;
            }
            text.removeSpan(span);
            if (on) {
                from = Math.min(from, s);
                to = Math.max(to, e);
            } else {
                if (s < start) {
                    text.setSpan(newSpan(type), s, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (e > end) {
                    text.setSpan(newSpan(type), end, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // When turning a style off, only the outer parts kept above stay; an empty range adds no
        // span.
        if (on && from < to) {
            text.setSpan(newSpan(type), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static Class<? extends CharacterStyle> spanClass(Type type) {
        return type == Type.BOLD ? StyleSpan.class : UnderlineSpan.class;
    }

    private static Object newSpan(Type type) {
        return type == Type.BOLD ? new StyleSpan(Typeface.BOLD) : new UnderlineSpan();
    }

    /** True if the style covers the selection, or the character before an empty selection. */
    private static boolean hasStyle(Spanned text, Type type, int start, int end) {
        // A negative start means there is no selection.
        if (start < 0) {
            return false;
        }
        if (start == end) {
            if (start == 0) {
                return false;
            }
            // At an empty cursor the character before it decides, so typing after bold text stays
            // bold. At position 0 there is no such character.
            start--;
        }
        Object[] spans = text.getSpans(start, end, spanClass(type));
        for (Object span : spans) {
            // The span must cover the whole range, so a half-bold selection reads as not bold and
            // toggle then makes all of it bold.
            if ((type == Type.UNDERLINE || ((StyleSpan) span).getStyle() == Typeface.BOLD)
                    && text.getSpanStart(span) <= start && text.getSpanEnd(span) >= end) {
                return true;
            }
        }
        return false;
    }

    /** Toggles the list prefix of the cursor's line; a line of the other list kind is switched. */
    private void setPrefix(boolean numbered) {
        Editable text = getText();
        // Only the line holding the selection start is changed.
        int start = lineStart(text, Math.max(getSelectionStart(), 0));
        int old = prefixLength(text, start);
        // A prefix that does not start with the bullet is taken as a numbered one.
        boolean wasNumbered = old > 0 && text.charAt(start) != BULLET.charAt(0);
        String prefix = "";
        // Asking again for the same kind leaves prefix empty and so removes it. No prefix, or the
        // other kind, puts in the new one.
        if (old == 0 || wasNumbered != numbered) {
            prefix = BULLET;
            if (numbered) {
                // Numbers go on from the line above: after "3. x" this gives "4. ". A bullet line,
                // a non-list line or the first line gives "1. ".
                String before = start > 0 ? nextPrefix(text, lineStart(text, start - 1)) : null;
                prefix = before != null && !before.equals(BULLET) ? before : "1. ";
            }
        }
        loading = true; // the prefix takes no typing style
        // Replacing the old prefix range swaps the two list kinds in place. The edit reaches the
        // watcher and is recorded there.
        text.replace(start, start + old, prefix);
        loading = false;
        notifyDecoration();
    }

    private static int lineStart(CharSequence text, int pos) {
        // Walks back to just after the previous '\n', or to 0.
        while (pos > 0 && text.charAt(pos - 1) != '\n') {
            pos--;
        }
        return pos;
    }

    private static int prefixLength(CharSequence text, int lineStart) {
        // NUMBER's ^ anchors at the line start, though the subsequence runs to the text's end.
        // Example: "12. a" gives 4.
        CharSequence line = text.subSequence(lineStart, text.length());
        if (line.toString().startsWith(BULLET)) {
            return BULLET.length();
        }
        Matcher m = NUMBER.matcher(line);
        return m.find() ? m.end() : 0;
    }

    /** The prefix the line after the one at lineStart gets, or null if that line is not in a list. */
    private static String nextPrefix(CharSequence text, int lineStart) {
        CharSequence line = text.subSequence(lineStart, text.length());
        if (line.toString().startsWith(BULLET)) {
            return BULLET;
        }
        Matcher m = NUMBER.matcher(line);
        // Example: "9. " on the line gives "10. ". BigInteger lets a digit run of any length be
        // counted on without overflow.
        return m.find() ? new java.math.BigInteger(m.group(1)).add(java.math.BigInteger.ONE) + ". " : null;
    }

    private void notifyDecoration() {
        if (decorationStateListener == null) {
            return;
        }
        List<Type> types = new ArrayList<>();
        if (typingBold) {
            types.add(Type.BOLD);
        }
        if (typingUnderline) {
            types.add(Type.UNDERLINE);
        }
        Editable text = getText();
        int start = lineStart(text, Math.max(getSelectionStart(), 0));
        if (prefixLength(text, start) > 0) {
            types.add(text.charAt(start) == BULLET.charAt(0) ? Type.UNORDEREDLIST : Type.ORDEREDLIST);
        }
        // The joined string lists types in the order bold, underline, list, e.g.
        // "BOLD,ORDEREDLIST".
        decorationStateListener.onStateChangeListener(android.text.TextUtils.join(",", types), types);
    }

    private void record() {
        if (restoring) {
            return;
        }
        // Recording after an undo drops the redo entries past historyIndex.
        while (history.size() > historyIndex + 1) {
            history.remove(history.size() - 1);
        }
        history.add(new SpannableStringBuilder(getText()));
        historyIndex++;
    }

    private void restore(int index) {
        restoring = true;
        // The view edits a fresh builder, so later typing leaves the stored snapshot as it was.
        // restoring keeps the watcher from recording this text again.
        setText(new SpannableStringBuilder(history.get(index)));
        restoring = false;
        // The cursor goes to the end of the restored text.
        setSelection(getText().length());
        if (textChangeListener != null) {
            textChangeListener.onTextChange(getHtml());
        }
    }

    private Drawable placeholder() {
        Drawable drawable = new ColorDrawable(Color.LTGRAY);
        // Uses the content width once laid out; before layout the width is 0, so a 300 by 200
        // pixel box is used.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        drawable.setBounds(0, 0, width > 0 ? width : 300, 200);
        return drawable;
    }
}
