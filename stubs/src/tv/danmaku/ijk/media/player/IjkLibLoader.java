// Stand-in for the IJKPlayer native library loader type (device, not rebuilt): nothing is loaded.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
}
