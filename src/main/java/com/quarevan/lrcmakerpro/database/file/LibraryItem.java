package com.quarevan.lrcmakerpro.database.file;

public class LibraryItem {

    private final int id;
    private final String title;
    private final String description;
    private final int position;
    private final String path;

    /**
     * Leaves description null.
     */
    public LibraryItem(int id, String title, String path, int position) {
        this(id, title, path, position, null);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getPosition() {
        return position;
    }

    public String getPath() {
        return path;
    }

    /**
     * All fields are final and stored as given; nothing here checks the path, title or position.
     */
    public LibraryItem(int id, String title, String path, int position, String description) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.position = position;
        this.description = description;
    }
}
