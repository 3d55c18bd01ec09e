/*
 * Empty package-private class with no members or behavior.
 */
package alex.coffeeroasterpro;

class Placeholder {
}
