// Stand-in for the ElteNix analytics SDK: the active player's profile; a change waits in it until the next send.
package com.eltenix.core.logic;

import com.eltenix.core.data.consts.Gender;
import com.eltenix.core.data.metrics.aggregated.people.PeopleMetric;

import java.io.Serializable;

public class People implements Serializable {
    private Gender gender = Gender.Unknown;
    private Integer age;
    private boolean changed;

    public void setGender(Gender gender) {
        this.gender = gender;
        changed = true;
    }

    public void setAge(int age) {
        this.age = age;
        changed = true;
    }

    boolean hasChanges() {
        return changed;
    }

    /** The pending change as a metric, or null when nothing changed since the last one. */
    public PeopleMetric getPeopleMetric() {
        if (!changed) {
            return null;
        }
        changed = false;
        return new PeopleMetric(gender.name(), age);
    }
}
