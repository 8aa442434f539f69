// Stand-in for Kotlin's TransformingSequence (its fields are private): source sequence and mapping function.
package app.sequence;

public final class MappingSequence {
    public Object sequence;
    public Object transformer;
}
