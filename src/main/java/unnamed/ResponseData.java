package unnamed;

import java.util.ArrayList;

// The API's envelope: {"status":200,"items":[...]}; the bundled json files use the same one.
public class ResponseData<T> {

    private int status;
    private ArrayList<T> items;

    public ResponseData(int status, ArrayList<T> items) {
        this.status = status;
        this.items = items;
    }

    public boolean isSuccess() {
        return status == 200;
    }

    public ArrayList<T> getItems() {
        return items;
    }
}
