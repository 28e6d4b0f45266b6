/*
 * Plain mutable holder for a dialog's title, body text and two button labels. The values are
 * reachable both as public fields and through getters and setters that read and write those same
 * fields without any checks.
 */
package app.dialog;

public class DialogModel {
    public String title;
    public String content;
    public String rightLabel;
    public String leftLabel;

    public String getTitle() {
        return this.title;
    }

    public String getContent() {
        return this.content;
    }

    public String getRightLabel() {
        return this.rightLabel;
    }

    public String getLeftLabel() {
        return this.leftLabel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRightLabel(String rightLabel) {
        this.rightLabel = rightLabel;
    }

    public void setLeftLabel(String leftLabel) {
        this.leftLabel = leftLabel;
    }
}
