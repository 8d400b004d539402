/*
 * Bean for one music entry; the constructor sets only the title.
 */
package philips.com.bluetoothlighttwo.model;

public class MusicListBean {
    public String title;
    public String url;
    public boolean isCheck;

    public MusicListBean(String title){
        this.title=title;
    }
}
