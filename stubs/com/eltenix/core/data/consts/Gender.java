// Stand-in for the ElteNix analytics SDK: a player's gender.
package com.eltenix.core.data.consts;

public enum Gender {
    Unknown, Male, Female
}
