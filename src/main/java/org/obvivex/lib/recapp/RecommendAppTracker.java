/*
 * Stand-in for the tracker that reported recommendation views and taps to the cross-promotion
 * server, which is not rebuilt: RecommendAppView only creates it, and it sends nothing.
 */
package org.obvivex.lib.recapp;

/**
 * Has no members; creating it does nothing beyond the allocation.
 */
class RecommendAppTracker {
}
