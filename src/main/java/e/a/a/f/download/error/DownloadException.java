/*
 * Declares an IOException subtype that adds no fields or methods of its own.
 */
package e.a.a.f.download.error;

import java.io.IOException;

public class DownloadException extends IOException {
}
