// Stand-in for media3-transformer's sequence of edited items an export snapshot keeps
// (media3-transformer is not served here).
package unnamed;

public class SequenceList {
}
