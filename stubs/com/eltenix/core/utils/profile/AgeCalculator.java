// Stand-in for the ElteNix analytics SDK: full years from a birth date to today.
package com.eltenix.core.utils.profile;

import java.util.Calendar;
import java.util.Date;

public class AgeCalculator {
    public int calculateAge(Date birthDate) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }
}
