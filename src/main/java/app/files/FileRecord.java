/*
 * Plain mutable holder for a file's descriptive fields and, optionally, its backing File.
 */
package app.files;

import java.io.File;

public class  FileRecord {
    public String name;
    public String mimeType;
    public String extension;
    public Double size;
    public String uri;
    public String path;
    public String label;

    public File file;
}
