package result

// The success value of a reply that carries none.
data object VoidResult
