package info.androidx.stampcalenf;

public class TagBean {

    private boolean calen;
    private boolean todocalen;   // todoカレンダーからの情報取得

    public TagBean() {
        ini();
    }

    /**
     * Can be called again to reuse the object.
     */
    public void ini() {
        calen = false;
        todocalen = false;   // todoカレンダーからの情報取得
    }

    public boolean isCalen() {
        return calen;
    }

    public void setCalen(boolean calen) {
        this.calen = calen;
    }

    public boolean isTodocalen() {
        return todocalen;
    }

    public void setTodocalen(boolean todocalen) {
        this.todocalen = todocalen;
    }
}
