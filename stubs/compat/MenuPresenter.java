// Stands for appcompat's AppCompatDelegateImpl (renamed; its menu-callback members are package-private); library branch of a merged class (app/receiver/AttestationConstants), no job runs through it.
package compat;

import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;

public abstract class MenuPresenter {
    public Window window;

    public abstract void updateMenu(MenuBuilder menu);
}
