package app.support;

/** A view that offers a hint to the editors inside it. */
public interface HintProvider {
    /**
     * The nearest enclosing provider supplies the hint, and only when the editor has none.
     */
    CharSequence getHint();
}
