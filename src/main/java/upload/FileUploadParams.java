package upload;

import java.io.File;

/**
 * One file part of a multipart upload.
 */
public class FileUploadParams {
    public String fieldName;
    public String mediaType;
    public File file;
}
