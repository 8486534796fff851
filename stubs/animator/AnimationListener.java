// Stand-in for the androidx animation-set listener that only the animation-set library branch of account/AccountManager2 uses.
package animator;

public class AnimationListener {

    public AnimationListener(Object owner) {
    }
}
