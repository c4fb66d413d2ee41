/*
 * Describes an annotation entry by its class name, arguments, type and source element, and offers
 * a static helper that resolves the entry's annotation class to a qualified name.
 */
package annotations;

import checks.DescriptorChecks;
import descriptors.DeclaredClass;
import descriptors.SourceInfo;
import names.QualifiedName;
import resolve.DescriptorLookup;
import types.TypeRef;

import java.util.Map;

/**
 * A common representation of an annotation entry.
 */

public interface AnnotationHolder {
    public QualifiedName getClassDescriptor();

    public Map getArguments();

    public TypeRef getType();

    public SourceInfo getSourceElement();

    public abstract class Resolver {
        public static QualifiedName resolveClassDescriptor(AnnotationHolder annotationHolder) {
            DeclaredClass target = DescriptorLookup.annotationClassOf(annotationHolder);
            if (target != null) {
                // A found class that fails the descriptor check is treated as absent, so the
                // method returns null both when no class is found and when the one found is
                // invalid.
                if (DescriptorChecks.isInvalid(target)) {
                    target = null;
                }
                if (target != null) {
                    return DescriptorLookup.qualifiedNameOf(target);
                }
            }
            return null;
        }
    }
}
