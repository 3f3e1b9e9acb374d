/*
 * add and addAll return this so that calls chain. build returns everything added so far, in order.
 * Guava's builder rejects null elements with NullPointerException.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Guava's ImmutableList.Builder (final, so held rather than extended), made with an expected size.
 */
public final class ListBuilder {
    public final ImmutableList.Builder builder;

    public ListBuilder(int expectedSize) {
        builder = ImmutableList.builderWithExpectedSize(expectedSize);
    }

    public ListBuilder add(Object element) {
        builder.add(element);
        return this;
    }

    public ListBuilder addAll(List elements) {
        builder.addAll(elements);
        return this;
    }

    public ImmutableList build() {
        return builder.build();
    }
}
