// Stand-in for the effects a media3 video graph input is given (media3-effect is not served here).
package unnamed;

public final class EffectChain {
}
