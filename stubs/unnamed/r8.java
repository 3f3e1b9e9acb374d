// Stand-in for media3-transformer's TransformationRequest.Builder (media3-transformer is not
// served here).
package unnamed;

public final class r8 {
    public int a; // output height
    public int b; // HDR mode
    public String c; // audio MIME type
    public String d; // video MIME type

    public r8(e42 request) {
        this.a = request.a;
        this.b = request.d;
        this.c = request.b;
        this.d = request.c;
    }

    public e42 b() {
        return new e42(a, c, d, b);
    }
}
