package unnamed

/** A sampled reading (heap, native heap, a clock): a no-argument function giving a Number. */
typealias Interest = () -> Any?
