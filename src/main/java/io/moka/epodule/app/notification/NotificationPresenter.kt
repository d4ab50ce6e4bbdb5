/*
 * Keeps a reassignable reference to the NotificationActivity it serves.
 */
package io.moka.epodule.app.notification

class NotificationPresenter(var view: NotificationActivity) {
}
