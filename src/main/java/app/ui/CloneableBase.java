/*
 * Gives subclasses a shallow field copy from Object.clone, typed as CloneableBase.
 */
package app.ui;

public abstract class CloneableBase implements Cloneable {

    @Override
    public CloneableBase clone() throws CloneNotSupportedException {
        return (CloneableBase) super.clone();
    }
}
