package unnamed;

public interface SearchCallback {
    void onQuerySubmit(String query);

    void onQueryChange(String query);

    void onSearchOpen();

    void onSearchClose();
}
