// Stand-in for DataFixerUpper's com.mojang.datafixers.util.Either: only what the mod calls.
package com.mojang.datafixers.util;

import java.util.Optional;

public final class Either<L, R> {
    private final L left;
    private final R right;

    private Either(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> Either<L, R> left(L value) { return new Either<>(value, null); }

    /**
     * Null left gives empty; DataFixerUpper throws.
     */
    public Optional<L> left() { return Optional.ofNullable(left); }
}
