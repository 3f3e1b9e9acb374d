package unnamed;

/** A heartbeat of a job that waits or finds: its stage ("wait", "find", "ad") and what it waits on. */
public final class IdlePacket {
    public final String attempt;
    public final String stage;
    public final boolean afterAd;
    public final String adStep;
    public final String wait;

    public IdlePacket(String attempt, String stage, boolean afterAd, String adStep, String wait) {
        this.attempt = attempt;
        this.stage = stage;
        this.afterAd = afterAd;
        this.adStep = adStep;
        this.wait = wait;
    }
}
