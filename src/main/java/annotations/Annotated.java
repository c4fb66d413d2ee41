package annotations;

/**
 * A common interface for elements that can have annotations.
 */
public interface Annotated {
	/**
	 * All annotations of this element.
	 */
    AnnotationList getAnnotations();
}
