/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package org.fenvarel;

class Placeholder {}
