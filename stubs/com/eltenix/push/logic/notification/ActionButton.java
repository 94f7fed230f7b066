// Stand-in for the ElteNix push SDK: a button of a push notification.
package com.eltenix.push.logic.notification;

public class ActionButton {
}
