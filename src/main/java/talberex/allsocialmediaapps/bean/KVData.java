/*
 * Serializable pair of an int key and a String bean plus a selection flag that starts false; all
 * three are mutable through setters, and the key also selects one of four fixed trace tags.
 */
package talberex.allsocialmediaapps.bean;

import app.common.support.AppUtils;

import java.io.Serializable;

public class KVData implements Serializable {

    private String bean;
    private int key;
    private boolean isSel = false;

    public KVData(int key, String bean) {
        this.key = key;
        this.bean = bean;
    }

    /**
     * Fixed stream id; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -8983463061211424606L;

    public String getBean() {
        return bean;
    }

    public int getKey() {
        return key;
    }

    /**
     * Keys 0 to 3 each map to their own decrypted constant; any other key, negatives included,
     * yields an empty string.
     */
    public String getTraceTag() {
        switch (key) {
            case 0:
                return AppUtils.decryptText("Gm4CYR5pZA==");
            case 1:
                return AppUtils.decryptText("EnBw");
            case 2:
                return AppUtils.decryptText("HWV3");
            case 3:
                return AppUtils.decryptText("HHQcZXI=");
            default:
                return "";
        }
    }

    public boolean isSel() {
        return isSel;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

}
