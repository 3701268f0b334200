/*
 * Declares an empty final class with no fields or methods, so it carries no state and offers only
 * its implicit constructor.
 */
package com.norverex.core.controller;

public final class Controllers
{
}
