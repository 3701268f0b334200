package app.variance

/** Invariant, contravariant (in) or covariant (out) position of a type argument. */
enum class VarianceKind { INV, IN, OUT }
