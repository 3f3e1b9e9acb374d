/*
 * Maps one codec's info to an int score by which codecs are ranked.
 */
package unnamed;

/**
 * The thinnest stand-in for media3's private MediaCodecUtil.ScoreProvider, beside its only user
 * SwitchDispatcher: a codec's score when codecs are ranked.
 */
public interface Selector {
    int classifyCodec(Object codecInfo);
}
