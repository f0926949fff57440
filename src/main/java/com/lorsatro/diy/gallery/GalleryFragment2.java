/*
 * Declares an empty support fragment with no views or behaviour.
 */
package com.lorsatro.diy.gallery;

import android.support.v4.app.Fragment;

public class GalleryFragment2 extends Fragment{
}
