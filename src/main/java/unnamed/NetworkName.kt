package unnamed

/** The preferences key (Topic) under the name the DataStore setDouble block gives it. */
typealias NetworkName = Topic
