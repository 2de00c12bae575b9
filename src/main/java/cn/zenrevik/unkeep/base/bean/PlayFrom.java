package cn.zenrevik.unkeep.base.bean;

/**
 * Where a play request came from. The code is the number the car side and the statistics use:
 * 1 auto play, 2 touch screen, 3 an external app, 4 the steering wheel, 5 the rear screen, 6 a web
 * page, 7 voice, 8 anything else.
 */
public enum PlayFrom {
    AUTOPLAY(1),
    TOUCHSCREEN(2),
    EXTERNALOPERATIONS(3),
    FANGCONTROL(4),
    REARSCREEN(5),
    H5(6),
    VOICE(7),
    OTHER(8);

    private final int code;

    PlayFrom(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
